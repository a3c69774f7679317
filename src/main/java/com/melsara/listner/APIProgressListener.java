/*
 * Single-method callback receiving a boolean progress flag from its caller.
 */
package com.melsara.listner;

public interface APIProgressListener {
    public void inProgress(boolean value);
}
