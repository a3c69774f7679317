/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.media.playlists;

public class MediaSource {
    private String file;
    private boolean isDefault;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
