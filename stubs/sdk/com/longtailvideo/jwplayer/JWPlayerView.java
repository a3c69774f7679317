/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its state, the playlist given to setup and the registered listeners. play() and pause()
 * change the state and tell the play and pause listeners; a change of fullscreen tells the
 * fullscreen listeners. Listeners are told on the main thread, whichever thread calls.
 */
public class JWPlayerView extends FrameLayout {
    private final List<Object> listeners = new ArrayList<>();
    private PlayerState state = PlayerState.IDLE;
    private List<PlaylistItem> playlist = new ArrayList<>();
    private boolean fullscreen;
    private boolean backgroundAudio;

    public JWPlayerView(Context context) {
        super(context);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the playlist is kept and the state reset. No player is built, so no playlist,
     * playlist-item or setup-error listener is ever told afterwards, whereas the SDK reports the
     * outcome of setup through those listeners.
     */
    public void setup(PlayerConfig config) {
        playlist = config.getPlaylist() != null ? config.getPlaylist() : new ArrayList<PlaylistItem>();
        state = PlayerState.IDLE;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public PlayerState getState() {
        return state;
    }

    public void play() {
        final PlayerState oldState = state;
        state = PlayerState.PLAYING;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (Object listener : new ArrayList<>(listeners)) {
                    if (listener instanceof VideoPlayerEvents.OnPlayListener) {
                        ((VideoPlayerEvents.OnPlayListener) listener).onPlay(oldState);
                    }
                }
            }
        });
    }

    public void pause() {
        if (state != PlayerState.PLAYING && state != PlayerState.BUFFERING) {
            return;
        }
        final PlayerState oldState = state;
        state = PlayerState.PAUSED;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (Object listener : new ArrayList<>(listeners)) {
                    if (listener instanceof VideoPlayerEvents.OnPauseListener) {
                        ((VideoPlayerEvents.OnPauseListener) listener).onPause(oldState);
                    }
                }
            }
        });
    }

    private static void onMainThread(Runnable notification) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notification.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notification);
        }
    }

    public void stop() {
        state = PlayerState.IDLE;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    /**
     * allowRotation is ignored and the view's layout never changes; only the flag and the
     * fullscreen listeners see the change. The SDK resizes the player to fill the screen and uses
     * allowRotation to decide whether the device may rotate.
     */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof VideoPlayerEvents.OnFullscreenListener) {
                ((VideoPlayerEvents.OnFullscreenListener) listener).onFullscreen(fullscreen);
            }
        }
    }

    public void setBackgroundAudio(boolean backgroundAudio) {
        this.backgroundAudio = backgroundAudio;
    }

    /**
     * This does nothing here, whereas the SDK's onResume, meant to be called from the activity's
     * onResume, resumes the player.
     */
    public void onResume() {
    }

    public void onPause() {
        if (!backgroundAudio) {
            pause();
        }
    }

    public void onDestroy() {
        stop();
        listeners.clear();
    }

    /**
     * Of the listeners added below, only play, pause and fullscreen listeners are ever called in
     * this stub. Time, buffer, idle, seek, complete, error and ad listeners are kept but never
     * told, where the SDK reports those events as playback runs.
     */
    public void addOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) {
        listeners.add(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        listeners.add(listener);
    }

    public void addOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener listener) {
        listeners.add(listener);
    }

    public void addOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        listeners.add(listener);
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        listeners.add(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        listeners.add(listener);
    }

    public void addOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
        listeners.add(listener);
    }

    public void addOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
        listeners.add(listener);
    }

    public void addOnSeekListener(VideoPlayerEvents.OnSeekListener listener) {
        listeners.add(listener);
    }

    public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        listeners.add(listener);
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        listeners.add(listener);
    }

    public void addOnLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener) {
        listeners.add(listener);
    }

    public void addOnCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener) {
        listeners.add(listener);
    }

    public void addOnCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener) {
        listeners.add(listener);
    }

    public void addOnMetaListener(VideoPlayerEvents.OnMetaListener listener) {
        listeners.add(listener);
    }

    public void addOnPlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener) {
        listeners.add(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        listeners.add(listener);
    }

    public void addOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
        listeners.add(listener);
    }

    public void addOnAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
        listeners.add(listener);
    }

    public void addOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
        listeners.add(listener);
    }

    public void addOnBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener) {
        listeners.add(listener);
    }
}
