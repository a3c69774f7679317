/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.captions.Caption;

import java.util.List;

public class PlaylistItem {
    private String title;
    private String image;
    private String description;
    private List<MediaSource> sources;
    private List<Caption> captions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The description is stored but, unlike in JW Player's class, cannot be read back here.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public List<MediaSource> getSources() {
        return sources;
    }

    public void setSources(List<MediaSource> sources) {
        this.sources = sources;
    }

    public List<Caption> getCaptions() {
        return captions;
    }

    public void setCaptions(List<Caption> captions) {
        this.captions = captions;
    }
}
