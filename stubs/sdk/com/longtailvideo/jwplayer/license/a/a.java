/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.license.a;

/** The player editions. */
public enum a {
    FREE, PREMIUM, LEGACY_ADS, ENTERPRISE
}
