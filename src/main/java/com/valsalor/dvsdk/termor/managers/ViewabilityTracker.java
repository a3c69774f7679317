/*
 * Accumulates, tick by tick, how long an ad spent in each of seven visibility buckets, how long it
 * had focus, and its viewable and total time per screen orientation. Each onVisibilityChanged call
 * adds one TrackingTimer interval. reportAndReset sends everything to EventReporter and zeroes the
 * buckets and focus time, while the four orientation totals keep growing for the tracker's
 * lifetime.
 */
package com.valsalor.dvsdk.termor.managers;

import android.app.Activity;
import android.content.res.Configuration;

import com.valsalor.dvsdk.termor.common.RatioCalculator;
import com.valsalor.dvsdk.termor.common.TimeChangedListener;
import com.valsalor.dvsdk.termor.model.TrackingTimer;

import java.lang.ref.WeakReference;

public class ViewabilityTracker implements TrackingSink {
    private final EventReporter eventReporter;
    private final TrackingTimer timer;
    private final RatioCalculator ratioCalculator;
    private final TimeChangedListener listener;
    private long focusedTime;
    /**
     * Indexed by RatioCalculator.getBucketIndex, which must return 0 to 6 for the seven slots.
     */
    private long[] bucketTimes;
    private long portraitViewableTime;
    private long portraitTotalTime;
    private long landscapeTotalTime;
    private long landscapeViewableTime;
    private final WeakReference<Activity> activityRef;

    public ViewabilityTracker(WeakReference<Activity> activityRef, TrackingTimer timer,
                              EventReporter eventReporter, RatioCalculator ratioCalculator,
                              TimeChangedListener listener) {
        this.timer = timer;
        this.eventReporter = eventReporter;
        this.ratioCalculator = ratioCalculator;
        this.listener = listener;
        //number of buckets
        bucketTimes = new long[7];
        this.activityRef = activityRef;

        portraitViewableTime = 0;
        portraitTotalTime = 0;
        landscapeViewableTime = 0;
        landscapeTotalTime = 0;
    }

    @Override
    public long getPortraitViewableTime() {
        return portraitViewableTime;
    }

    @Override
    public long getPortraitTotalTime() {
        return portraitTotalTime;
    }

    @Override
    public long getLandscapeViewableTime() {
        return landscapeViewableTime;
    }

    @Override
    public long getLandscapeTotalTime() {
        return landscapeTotalTime;
    }

    @Override
    public void reportAndReset(int session, BucketType type, String className) {
        // The report carries the caller's session, class name and bucket type along with every
        // counter, and the orientation times are sent as running totals.
        eventReporter.reportBuckets(session, bucketTimes, focusedTime, className, type,
                portraitViewableTime, landscapeViewableTime, portraitTotalTime, landscapeTotalTime);
        // With a 100 ms interval, three ticks in bucket 2 leave bucketTimes[2] at 300 when
        // reported, and then 0.
        for (int i = 0; i < bucketTimes.length; i++) {
            bucketTimes[i] = 0;
        }
        focusedTime = 0;
    }

    @Override
    public boolean onVisibilityChanged(float percentageVisible, boolean isFocused, int session) {
        int bucketNo = ratioCalculator.getBucketIndex(percentageVisible);
        // Each call stands for one elapsed interval, so it is meant to be called once per tick.
        bucketTimes[bucketNo] += timer.getInterval();
        if (percentageVisible == 0) {
            bucketNo = 6;
        }
        // Focus time counts regardless of visibility.
        if (isFocused) {
            focusedTime += timer.getInterval();
        }

        // Viewable time needs at least 50 percent visible, while total time counts every tick.
        // With a 100 ms interval in portrait, 60 percent adds 100 to both portrait times, and 40
        // percent adds it only to the portrait total.
        // Once the activity is gone (get() returns null), no orientation time is counted.
        Activity activity = activityRef.get();
        if (bucketNo != 12 && percentageVisible >= 50 && activity != null) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                portraitViewableTime += timer.getInterval();
            else
                landscapeViewableTime += timer.getInterval();
        }
        if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            portraitTotalTime += timer.getInterval();
        else if (activity != null)
            landscapeTotalTime += timer.getInterval();
        // The listener gets this tracker's own array, so later ticks and resets change the values
        // it sees.
        listener.onTimesChanged(bucketTimes, session);
        return bucketNo != 12;
    }
}
