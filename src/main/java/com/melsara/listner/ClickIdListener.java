/*
 * Single-method failure callback carrying a boolean tryAgain flag.
 */
package com.melsara.listner;

public interface ClickIdListener {
    public void clickFailure(boolean tryAgain);
}
