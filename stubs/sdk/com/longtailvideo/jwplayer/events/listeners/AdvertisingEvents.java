/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.events.listeners;

public interface AdvertisingEvents {
    interface OnAdErrorListener {
        void onAdError(String tag, String message);
    }

    interface OnBeforePlayListener {
        void onBeforePlay();
    }

    interface OnAdStartedListener {
        void onAdStarted(String tag, String creativeType);
    }

    interface OnBeforeCompleteListener {
        void onBeforeComplete();
    }
}
