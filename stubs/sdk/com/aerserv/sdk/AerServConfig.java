/* Stand-in for the AerServ ad SDK (an ad service): fetches no ad, reports the events of one. */
package com.aerserv.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AerServConfig {
    private final String placementId;
    private AerServEventListener eventListener;

    public AerServConfig(Context context, String placementId) {
        this.placementId = placementId;
    }

    public AerServConfig setEventListener(AerServEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public AerServConfig enableBackButton(boolean enable) {
        return this;
    }

    public AerServConfig setBackButtonTimeout(int timeoutMillis) {
        return this;
    }

    public AerServConfig setDebug(boolean debug) {
        return this;
    }

    public AerServConfig setTimeout(int timeoutMillis) {
        return this;
    }

    public AerServConfig setPreload(boolean preload) {
        return this;
    }

    public AerServConfig setPrecache(boolean precache) {
        return this;
    }

    public AerServConfig setProductionBaseUrl() {
        return this;
    }

    /**
     * Posts the events of one ad on the main looper; a configuration without a placement id
     * reports AD_FAILED instead. Nothing is reported once the ad is killed.
     */
    void report(final boolean[] killed, final AerServEvent... events) {
        final AerServEvent[] reported = placementId == null || placementId.isEmpty() ? new AerServEvent[]{AerServEvent.AD_FAILED} : events;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AerServEvent event : reported) {
                    if (!killed[0] && eventListener != null) {
                        eventListener.onAerServEvent(event, new ArrayList<Object>());
                    }
                }
            }
        });
    }
}
