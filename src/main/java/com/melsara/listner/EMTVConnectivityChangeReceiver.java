/*
 * Reacts to broadcasts carrying extras by starting a proxy check request when the network is up,
 * then turns the result into EMTVConnectivityListener calls. The apiInProgress flag keeps one
 * request outstanding: it is set before the request is sent and cleared in
 * onWebRequestPostExecute, so qualifying broadcasts arriving meanwhile are dropped. The activity
 * passed to the two-argument constructor acts as the listener, and the stored context is used for
 * network checks; the context argument of onReceive is not used.
 */
package com.melsara.listner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melsara.R;
import com.melsara.model.EMTVCheckProxy;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.net.HttpURLConnection;

public class EMTVConnectivityChangeReceiver extends BroadcastReceiver implements IWebRequest {

    EMTVConnectivityListener connectivityListener;
    private Context context;
    private boolean apiInProgress = false;

    /**
     * The no-argument form leaves connectivityListener and context unset.
     */
    public EMTVConnectivityChangeReceiver() {
        super();
    }

    public EMTVConnectivityChangeReceiver(EMTVBaseActivity activity, Context context) {
        this.connectivityListener = activity;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.findNetworkChangeData(intent, "+==============+ Connection Testing +================+");
    }

    private void findNetworkChangeData(Intent intent, String methodName) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (Utility.isNetworkAvailable(this.context) && !apiInProgress) {
                apiInProgress = true;
                this.checkProxyAPIRequest();
            }
        } else {
            Log.v(methodName, "no extras");
        }
    }

    private void checkProxyAPIRequest() {
        apiInProgress = true;
        if (!Utility.isNetworkAvailable(this.context)) {
            Utility.showMessage(this.context, Utility.context.getString(R.string.network_connectivity_error_message));
        } else {
            EMTVCheckProxy checkProxy = new EMTVCheckProxy();
            checkProxy.setRequestManager(this);
            checkProxy.execute(this.context);
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest mWebRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest mWebRequest, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest mWebRequest) {
        // Cleared first so the next broadcast can start a new check whatever the outcome.
        apiInProgress = false;
        // Only an HTTP 200 response with status "success" and a true data status counts as a
        // proxy; a null response, any other status code or any other body leads to
        // noProxyDetected.
        if (mWebRequest instanceof EMTVCheckProxy && mWebRequest.getResponse() != null && mWebRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            EMTVCheckProxy checkProxy = (EMTVCheckProxy) mWebRequest;
            if (checkProxy.getStatus() != null && checkProxy.getStatus().contentEquals("success") && checkProxy.getData().getStatus()) {
                this.connectivityListener.handleProxy();
            } else {
                this.connectivityListener.noProxyDetected();
            }
        } else {
            this.connectivityListener.noProxyDetected();
        }
    }
}
