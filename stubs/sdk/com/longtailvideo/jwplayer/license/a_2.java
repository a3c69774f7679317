/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.license;

/** A licence key as the player's script bridge hands it on. No licence is checked here. */
public interface a_2 {
    String getKey();
}
