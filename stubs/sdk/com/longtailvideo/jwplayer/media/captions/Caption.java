/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.media.captions;

public class Caption {
    private String file;
    private String label;
    private boolean isDefault;

    public String getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public static class Builder {
        private final Caption caption = new Caption();

        public Builder file(String file) {
            caption.file = file;
            return this;
        }

        public Builder label(String label) {
            caption.label = label;
            return this;
        }

        public Caption build() {
            return caption;
        }
    }
}
