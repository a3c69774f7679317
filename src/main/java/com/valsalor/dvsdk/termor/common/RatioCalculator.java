/*
 * A pure function with no state, so one instance can serve every tracker.
 */
package com.valsalor.dvsdk.termor.common;

/**
 * Maps a visibility percentage to one of seven buckets: 0 to 4 for each fifth below 100 (0 for
 * above 0 and under 20, 4 for 80 to under 100), 5 for fully visible and 6 for not visible.
 */
public class RatioCalculator {

    public int getBucketIndex(float percentageVisible) {
        if (percentageVisible <= 0) {
            return 6;
        }
        if (percentageVisible >= 100) {
            return 5;
        }
        // Truncating division: 59.9 gives 2.995, cast to 2; 20 gives exactly 1.
        return (int) (percentageVisible / 20);
    }
}
