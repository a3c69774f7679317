/*
 * VideoTracker creates a ViewabilityTracker as its implementation and calls onVisibilityChanged on
 * every measuring tick with the ratio, the window focus and the session.
 */
package com.valsalor.dvsdk.termor.managers;

/**
 * Receives each measured tick and keeps the bucket and orientation times of a session.
 */
public interface TrackingSink {

    /**
     * Names the video event under which reportAndReset files a bucket report.
     */
    enum BucketType {
        FirstQuartileVideoBuckets, MidQuartileVideoBuckets, ThirdQuartileVideoBuckets, CompleteVideoBuckets,
        VolumeChangedBuckets, DurationChangedBuckets
    }

    long getPortraitViewableTime();

    long getPortraitTotalTime();

    long getLandscapeViewableTime();

    long getLandscapeTotalTime();

    void reportAndReset(int session, BucketType type, String className);

    boolean onVisibilityChanged(float percentageVisible, boolean isFocused, int session);
}
