/*
 * Callbacks for connectivity events; the receiver calls handleProxy and noProxyDetected.
 */
package com.melsara.listner;

public interface EMTVConnectivityListener {
    void onNoConnection();
    void handleProxy();
    void noProxyDetected();
}
