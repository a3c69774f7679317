/*
 * Single-method callback reporting a boolean success flag for a response.
 */
package com.melsara.listner;

public interface ExternalIpListener {
    public void onExternalIpResponse(boolean success);
}
