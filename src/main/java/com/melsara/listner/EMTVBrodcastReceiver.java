/*
 * Forwards one broadcast action to a listener supplied at construction, and ignores every other
 * action.
 */
package com.melsara.listner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.global.utility.AppConstants;

/**
 * Receives the app's own earnings broadcast, sent by EMTVHomeActivity, and tells the listener.
 */
public class EMTVBrodcastReceiver extends BroadcastReceiver {

    private final EMTVEarningListener earningListener;

    public EMTVBrodcastReceiver(EMTVEarningListener earningListener) {
        this.earningListener = earningListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant goes first, so an intent with no action compares false instead of throwing.
        if (AppConstants.CUSTOM_INTENT.equals(intent.getAction())) {
            earningListener.onUpdate();
        }
    }
}
