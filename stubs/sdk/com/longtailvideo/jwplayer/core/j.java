/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.core;

import android.content.Context;

import java.util.LinkedList;
import java.util.Queue;

/** The player core as the safe-region bridge sees it: a context and the waiting callbacks. */
public class j {
    public final Queue<a> k_2 = new LinkedList<>();
    public Context a_4;

    public j(Context context) {
        this.a_4 = context;
    }

    /** Receives one safe region in pixels. */
    public interface a {
        void a(int x, int y, int width, int height);
    }
}
