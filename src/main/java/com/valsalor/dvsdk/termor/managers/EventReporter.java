/*
 * The callback through which trackers hand on what they measured. It carries bucket times with
 * orientation totals, interim and final viewable and total times per orientation, and the
 * ad-loaded notice. That notice carries the context, the session state and the tracker, so a
 * reporter can act on it.
 */
package com.valsalor.dvsdk.termor.managers;

import android.app.Activity;
import android.content.Context;

import com.valsalor.dvsdk.termor.common.EventSet;

import java.lang.ref.WeakReference;

/**
 * Where a library caller receives the reports of its trackers.
 */
public interface EventReporter {

    void reportBuckets(Integer session, long[] bucketTimes, long focusedTime, String className, TrackingSink.BucketType type,
                       long portraitViewableTime, long landscapeViewableTime, long portraitTotalTime, long landscapeTotalTime);

    void reportTimes(Integer session, String className, long portraitViewableTime, long landscapeViewableTime,
                     long portraitTotalTime, long landscapeTotalTime);

    void reportFinalTimes(Integer session, String className, long portraitViewableTime, long landscapeViewableTime,
                          long portraitTotalTime, long landscapeTotalTime);

    /**
     * The activity arrives through a WeakReference, so a reporter that keeps it does not keep the
     * activity alive.
     */
    void reportAdLoaded(Context context, SessionState sessionState, Integer session, EventSet eventSet, VideoTracker tracker,
                        WeakReference<Activity> activityRef, String className);
}
