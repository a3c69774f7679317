/*
 * Turns a video ad's playback events into viewability reports on top of VideoTracker. startTimer
 * runs timerRunnable at the TrackingTimer interval. Quartile and completion events flush the
 * accumulated bucket times from videoTracker under a matching BucketType and tell the runnable
 * which quartile was reached, while volume and duration changes flush without a class name.
 * stopTimer cancels the schedule and sends the final orientation times, so startTimer has to run
 * first for those to be reported.
 */
package com.valsalor.dvsdk.termor.managers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valsalor.dvsdk.termor.common.EventSet;
import com.valsalor.dvsdk.termor.common.EventTrigger;
import com.valsalor.dvsdk.termor.common.RatioCalculator;
import com.valsalor.dvsdk.termor.common.TimeChangedListener;
import com.valsalor.dvsdk.termor.common.VideoEventListener;
import com.valsalor.dvsdk.termor.model.TrackingTimer;
import com.valsalor.dvsdk.termor.video.VideoEvents;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class VideoEventTracker extends VideoTracker {

    VideoEventTracker(Context context, ImagePool imagePool, EventReporter reporter,
                      String deviceId, TrackingTimer timer,
                      ScheduledThreadPoolExecutor scheduler, long timerDuration,
                      WeakReference<View> adViewRef, WeakReference<Activity> adActivityRef,
                      VideoEventListener videoEventListener, RatioCalculator ratioCalculator,
                      ViewMeasurer viewMeasurer, TimeChangedListener timeChangedListener,
                      EventSet eventSet, SessionState sessionState,
                      int eventTriggerType, String method) {
        super(context, imagePool, reporter, deviceId, timer, scheduler, timerDuration, adViewRef, adActivityRef,
                videoEventListener, ratioCalculator, viewMeasurer, timeChangedListener, eventSet, sessionState, eventTriggerType, method);
    }

    @Override
    public void startTracking(View adView, String sessionKey) {
        super.startTracking(adView, sessionKey);
        // The started hook runs only after the parent's startTracking has finished.
        onTrackingStarted();
    }

    @Override
    public void startTimer() {
        // The initial delay is 0, so the first tick runs at once. With a 100 ms interval, ticks
        // fall at 0, 100, 200 ms and so on, counted from each start rather than each end.
        scheduledTimer =
                frequencyTimer.scheduleAtFixedRate(timerRunnable, 0, timer.getInterval(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void stopTimer(String className) {
        super.stopTimer(className);
        if (scheduledTimer != null) {
            // cancel(true) may interrupt a tick already running; the final times are read from
            // videoTracker after cancellation.
            scheduledTimer.cancel(true);
            eventReporter.reportFinalTimes(sessionId, className,
                    videoTracker.getPortraitViewableTime(), videoTracker.getLandscapeViewableTime(),
                    videoTracker.getPortraitTotalTime(), videoTracker.getLandscapeTotalTime());
        }
    }

    @Override
    public void onAdLoaded(String className) {
        // eventTriggered is set before the load handler and reporter run; they receive the view
        // reference, the timer delay and this tracker.
        eventTriggered = EventTrigger.adLoadedDef;
        adLoadHandler.handle(adViewRef, timer.getDelay());
        eventReporter.reportAdLoaded(appContext, sessionState, sessionId, eventSet, this, adActivityRef, className);
    }

    @Override
    public void onAdStarted(String className) {
        // Sends the current times without resetting any buckets.
        eventReporter.reportTimes(sessionId, className,
                videoTracker.getPortraitViewableTime(), videoTracker.getLandscapeViewableTime(),
                videoTracker.getPortraitTotalTime(), videoTracker.getLandscapeTotalTime());
    }

    @Override
    public void onVolumeChanged() {
        if (videoTracker != null) {
            // Buckets are flushed with an empty class name, unlike the quartile events.
            videoTracker.reportAndReset(sessionId, TrackingSink.BucketType.VolumeChangedBuckets, "");
        }
    }

    @Override
    public void onFirstQuartile(String className) {
        if (videoTracker != null) {
            // Buckets are reported and zeroed before the runnable learns of the quartile, so the
            // next segment starts from zero.
            videoTracker.reportAndReset(sessionId, TrackingSink.BucketType.FirstQuartileVideoBuckets, className);
        }
        if (timerRunnable != null) {
            timerRunnable.onQuartileReached(VideoEvents.Quartile.FirstQuartile);
        }
    }

    @Override
    public void onDurationChanged() {
        if (videoTracker != null) {
            videoTracker.reportAndReset(sessionId, TrackingSink.BucketType.DurationChangedBuckets, "");
        }
    }

    @Override
    public void onMidQuartile(String className) {
        if (videoTracker != null) {
            videoTracker.reportAndReset(sessionId, TrackingSink.BucketType.MidQuartileVideoBuckets, className);
        }
        if (timerRunnable != null) {
            // The midpoint maps to SecondQuartile.
            timerRunnable.onQuartileReached(VideoEvents.Quartile.SecondQuartile);
        }
    }

    @Override
    public void onThirdQuartile(String className) {
        if (videoTracker != null) {
            videoTracker.reportAndReset(sessionId, TrackingSink.BucketType.ThirdQuartileVideoBuckets, className);
        }
        if (timerRunnable != null) {
            timerRunnable.onQuartileReached(VideoEvents.Quartile.ThirdQuartile);
        }
    }

    /**
     * A skip triggers neither a report nor a reset.
     */
    @Override
    public void onAdSkipped() {
    }

    @Override
    public void onComplete(String className) {
        if (videoTracker != null) {
            videoTracker.reportAndReset(sessionId, TrackingSink.BucketType.CompleteVideoBuckets, className);
        }
        if (timerRunnable != null) {
            // Completion counts as ForthQuartile after the final bucket flush.
            timerRunnable.onQuartileReached(VideoEvents.Quartile.ForthQuartile);
        }
    }
}
