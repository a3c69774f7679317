/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.license;

/** The key information stored by the script bridge: edition, key and expiration. */
public class b implements a_2 {
    private final com.longtailvideo.jwplayer.license.a.a edition;
    private final String key;
    private final long expiration;

    public b(com.longtailvideo.jwplayer.license.a.a edition, String key, long expiration) {
        this.edition = edition;
        this.key = key;
        this.expiration = expiration;
    }

    public com.longtailvideo.jwplayer.license.a.a getEdition() {
        return edition;
    }

    @Override
    public String getKey() {
        return key;
    }

    public long getExpiration() {
        return expiration;
    }
}
