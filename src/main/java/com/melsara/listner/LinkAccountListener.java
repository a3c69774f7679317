/*
 * Single-method callback reporting a boolean linked flag to its implementer.
 */
package com.melsara.listner;

public interface LinkAccountListener {
    public void onLinkAccount(boolean linked);
}
