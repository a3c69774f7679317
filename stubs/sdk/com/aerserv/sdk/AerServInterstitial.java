/* Stand-in for the AerServ ad SDK (an ad service): fetches no ad, reports the events of one. */
package com.aerserv.sdk;

public class AerServInterstitial {
    private final AerServConfig config;
    private final boolean[] killed = {false};

    public AerServInterstitial(AerServConfig config) {
        this.config = config;
    }

    public void show() {
        config.report(killed, AerServEvent.VIDEO_START, AerServEvent.AD_COMPLETED, AerServEvent.VIDEO_COMPLETED, AerServEvent.AD_DISMISSED);
    }

    public void pause() {
    }

    public void kill() {
        killed[0] = true;
    }
}
