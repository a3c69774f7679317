/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.cast;

import android.content.Context;

/** No cast device exists here: there is nothing to initialize. */
public class CastManager {
    public static void initialize(Context appContext) {
    }
}
