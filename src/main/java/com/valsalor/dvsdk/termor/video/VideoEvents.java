/*
 * A namespace for the Quartile enum handed to VideoEventListener; it has no members of its own.
 */
package com.valsalor.dvsdk.termor.video;

public class VideoEvents {

    public enum Quartile {
        FirstQuartile, SecondQuartile, ThirdQuartile, ForthQuartile
    }
}
