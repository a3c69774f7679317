/*
 * Holds everything a video ad tracker needs. Most of it is injected through the package-private
 * constructor, while startTracking creates the per-session parts: the session number, the
 * TrackingSink and the TimerRunnable. startTracking must run before startTimer, because the timer
 * schedules timerRunnable, which is null until then. Ticks run on the shared
 * ScheduledThreadPoolExecutor, not on the UI thread, and hand the view reference to ViewMeasurer,
 * which answers through onMeasured. Subclasses supply the ad event callbacks and decide when
 * onTrackingStarted or AdLoadHandler.handle runs.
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
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the video trackers. startTracking opens a session and a ViewabilityTracker for the ad
 * view; the timer then runs a measuring tick every interval, which feeds the measured ratio into
 * that TrackingSink, and quartiles reached are handed on to the VideoEventListener. A tracker
 * whose trigger is the ad load starts its timer the delay after onAdLoaded; any other starts it
 * as soon as tracking starts.
 */
public abstract class VideoTracker {
    protected final Context appContext;
    protected final ImagePool imagePool;
    protected final EventReporter eventReporter;
    protected final String deviceId;
    protected final TrackingTimer timer;
    /**
     * Runs both the repeating measuring tick and the one-shot start after an ad load.
     */
    protected final ScheduledThreadPoolExecutor frequencyTimer;
    protected final long timerDuration;
    /**
     * Not final, because startTracking replaces it with a reference to the view it is given.
     */
    protected WeakReference<View> adViewRef;
    protected final WeakReference<Activity> adActivityRef;
    protected final VideoEventListener videoEventListener;
    protected final RatioCalculator ratioCalculator;
    protected final ViewMeasurer viewMeasurer;
    protected final TimeChangedListener timeChangedListener;
    protected final EventSet eventSet;
    protected final SessionState sessionState;
    /**
     * Compared with EventTrigger.adLoadedDef in onTrackingStarted to decide whether the timer
     * starts at once.
     */
    protected int eventTriggered;
    /** The measuring method: "native" measures the view itself, any other reports it as unseen. */
    protected final String method;
    /**
     * Set by SessionState in startTracking; the same sessionKey always yields the same number.
     */
    protected int sessionId;
    /**
     * The TrackingSink of the current session, replaced by every startTracking call.
     */
    protected TrackingSink videoTracker;
    protected ScheduledFuture<?> scheduledTimer;
    protected TimerRunnable timerRunnable;
    protected final AdLoadHandler adLoadHandler = new AdLoadHandler();

    VideoTracker(Context context, ImagePool imagePool, EventReporter reporter, String deviceId, TrackingTimer timer,
                 ScheduledThreadPoolExecutor scheduler, long timerDuration, WeakReference<View> adViewRef,
                 WeakReference<Activity> adActivityRef, VideoEventListener videoEventListener, RatioCalculator ratioCalculator,
                 ViewMeasurer viewMeasurer, TimeChangedListener timeChangedListener, EventSet eventSet,
                 SessionState sessionState, int eventTriggerType, String method) {
        this.appContext = context;
        this.imagePool = imagePool;
        this.eventReporter = reporter;
        this.deviceId = deviceId;
        this.timer = timer;
        this.frequencyTimer = scheduler;
        this.timerDuration = timerDuration;
        this.adViewRef = adViewRef;
        this.adActivityRef = adActivityRef;
        this.videoEventListener = videoEventListener;
        this.ratioCalculator = ratioCalculator;
        this.viewMeasurer = viewMeasurer;
        this.timeChangedListener = timeChangedListener;
        this.eventSet = eventSet;
        this.sessionState = sessionState;
        this.eventTriggered = eventTriggerType;
        this.method = method;
    }

    public void startTracking(View adView, String sessionKey) {
        adViewRef = new WeakReference<>(adView);
        sessionId = sessionState.startSession(sessionKey);
        // A fresh sink on every call, so times gathered under an earlier session are not carried
        // into the new one.
        videoTracker = new ViewabilityTracker(adActivityRef, timer, eventReporter, ratioCalculator, timeChangedListener);
        timerRunnable = new TimerRunnable();
    }

    protected void onTrackingStarted() {
        if (eventTriggered != EventTrigger.adLoadedDef) {
            startTimer();
        }
    }

    public void startTimer() {
        // The first tick waits getDelay() ms, then repeats every getInterval() ms; with delay 500
        // and interval 200, ticks fall at 500, 700, 900 ms. An interval of 0 or less makes
        // scheduleAtFixedRate throw IllegalArgumentException. Call it once per session: each call
        // schedules another repeating task, and scheduledTimer keeps only the latest.
        scheduledTimer = frequencyTimer.scheduleAtFixedRate(timerRunnable, timer.getDelay(), timer.getInterval(), TimeUnit.MILLISECONDS);
    }

    public void stopTimer(String className) {
        // Cancels a start still waiting in AdLoadHandler, so a delayed start does not fire after
        // this call.
        adLoadHandler.cancel();
    }

    public abstract void onAdLoaded(String className);

    public abstract void onAdStarted(String className);

    public abstract void onVolumeChanged();

    public abstract void onFirstQuartile(String className);

    public abstract void onDurationChanged();

    public abstract void onMidQuartile(String className);

    public abstract void onThirdQuartile(String className);

    public abstract void onAdSkipped();

    public abstract void onComplete(String className);

    /**
     * One measuring tick: the view's ratio goes into the TrackingSink, with the window's focus.
     */
    class TimerRunnable implements Runnable, MeasurementCallback {

        @Override
        public void run() {
            // adViewRef is read on every tick, so a startTracking call that replaces it takes
            // effect from the next tick. This object is passed as the callback for the result.
            viewMeasurer.measureViewability(adViewRef, "native".equals(method), this);
        }

        @Override
        public void onMeasured(View adView, float visibilityRatio) {
            // Focus is read when the measurement arrives, and it goes to the sink with the ratio
            // and this session's number.
            videoTracker.onVisibilityChanged(visibilityRatio, adView.hasWindowFocus(), sessionId);
        }

        /**
         * A tracker built without a VideoEventListener drops quartiles here.
         */
        void onQuartileReached(VideoEvents.Quartile quartile) {
            if (videoEventListener != null) {
                videoEventListener.onQuartileReached(quartile);
            }
        }
    }

    /**
     * Starts the timer the given delay after an ad load, if the ad view is still there then.
     */
    class AdLoadHandler {
        /**
         * Holds the most recently scheduled start; cancel acts on that one only.
         */
        private ScheduledFuture<?> pending;

        void handle(final WeakReference<View> viewRef, long delay) {
            // One-shot: it runs once, delay ms later, on the same executor as the ticks.
            pending = frequencyTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // A null reference is treated the same as a view that has been collected.
                    if (viewRef != null && viewRef.get() != null) {
                        startTimer();
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
        }

        void cancel() {
            if (pending != null) {
                // false lets a start that is already running finish without interrupting it; once
                // the task has run, cancel has no effect.
                pending.cancel(false);
            }
        }
    }
}
