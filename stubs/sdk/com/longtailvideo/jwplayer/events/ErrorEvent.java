/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.events;

public class ErrorEvent {
    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
