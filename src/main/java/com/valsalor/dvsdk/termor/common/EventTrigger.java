/*
 * Holds the one trigger code compared against VideoTracker's eventTriggered.
 */
package com.valsalor.dvsdk.termor.common;

/**
 * What starts a tracker's measuring: trackers of this type start when the ad has loaded, others
 * as soon as tracking starts.
 */
public class EventTrigger {
    public static final int adLoadedDef = 1;
}
