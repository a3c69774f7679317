/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.media.audio;

public class AudioTrack {
}
