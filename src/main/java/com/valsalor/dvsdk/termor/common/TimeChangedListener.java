/*
 * One-method callback carrying the per-bucket times and the session they belong to.
 */
package com.valsalor.dvsdk.termor.common;

/**
 * Told of the bucket times after every measured tick.
 */
public interface TimeChangedListener {
    void onTimesChanged(long[] bucketTimes, int session);
}
