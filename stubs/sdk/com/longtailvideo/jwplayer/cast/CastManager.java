/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.cast;

import android.content.Context;

/** No cast device exists here; initialize only keeps the context. */
public class CastManager {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }
}
