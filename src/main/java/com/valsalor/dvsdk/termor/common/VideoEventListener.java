/*
 * One-method callback; VideoTracker calls it only when a listener was supplied.
 */
package com.valsalor.dvsdk.termor.common;

import com.valsalor.dvsdk.termor.video.VideoEvents;

/**
 * Told of each quartile a tracked video reaches.
 */
public interface VideoEventListener {
    void onQuartileReached(VideoEvents.Quartile quartile);
}
