/*
 * An immutable pair read by VideoTracker.startTimer: the delay is the wait before the first tick,
 * and the interval is the tick period.
 */
package com.valsalor.dvsdk.termor.model;

/**
 * The measuring interval and the delay before measuring starts after an ad loads, both in
 * milliseconds.
 */
public class TrackingTimer {
    private final long interval;
    private final long delay;

    public TrackingTimer(long interval, long delay) {
        this.interval = interval;
        this.delay = delay;
    }

    public long getInterval() {
        return interval;
    }

    public long getDelay() {
        return delay;
    }
}
