/*
 * The handler wires itself to the given player in its constructor, so constructing one is all the
 * setup it needs. Each callback only sets or clears the window's keep-screen-on flag. It holds the
 * window strongly, and nothing here removes the four listeners.
 */
package com.melsara.jwhandler;

import android.view.Window;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Keeps the screen on while the player plays, and lets it go on pause, completion and error.
 */
public class KeepScreenOnHandler implements VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnErrorListenerV2 {

    private final Window window;

    public KeepScreenOnHandler(JWPlayerView jwPlayerView, Window window) {
        this.window = window;
        jwPlayerView.addOnPlayListener(this);
        jwPlayerView.addOnPauseListener(this);
        jwPlayerView.addOnCompleteListener(this);
        jwPlayerView.addOnErrorListener(this);
    }

    @Override
    public void onPlay(PlayerState oldState) {
        // Adding the flag again on a repeated play only sets the same bit.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause(PlayerState oldState) {
        // Pause, completion and error all clear the same flag, so the screen may sleep whenever
        // playback stops.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onComplete() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onError(ErrorEvent errorEvent) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
