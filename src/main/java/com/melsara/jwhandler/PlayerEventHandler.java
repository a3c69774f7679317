/*
 * Connects JW Player playback events to app callbacks: it holds playback until told an ad has
 * played, tracks which playlist item is current, and keeps the player's mute state in step with
 * the device media volume. The constructor registers this object as a listener on the player view
 * and attaches a VolumeObserver, which calls back onVolumeMute or onVolumeIncrease when system
 * settings change. Item changes and completions become NextPlayListItemListener calls. The stored
 * index is used to spot a wrap back to the first item or the end of the list. The isMute flag is
 * shared between the volume callbacks and onPlay/onBuffer, which re-apply it through MuteListener,
 * and unRegisterVolumeObserver undoes the observer registration.
 */
package com.melsara.jwhandler;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.melsara.listner.MuteListener;
import com.melsara.listner.NextPlayListItemListener;
import com.melsara.listner.VolumeHandler;
import com.global.utility.Utility;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public class PlayerEventHandler implements VideoPlayerEvents.OnSetupErrorListener, VideoPlayerEvents.OnErrorListenerV2, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnSeekListener, VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnLevelsChangedListener, VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnAudioTrackChangedListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnCaptionsChangedListener, VideoPlayerEvents.OnMetaListener, VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnCompleteListener, AdvertisingEvents.OnAdErrorListener, AdvertisingEvents.OnBeforePlayListener, AdvertisingEvents.OnAdStartedListener, AdvertisingEvents.OnBeforeCompleteListener, VolumeHandler{
    private JWPlayerView jwPlayerView = null;
    /**
     * Index of the last item reported by onPlaylistItem; it is compared before being overwritten
     * to detect a wrap from the last item to the first.
     */
    private int index;
    /**
     * False means the next onPlay pauses the player; set by setAdStatus and reset to false on each
     * move to an item past the first, so the first item starts gated.
     */
    private boolean isAdPlayed = false;
    private NextPlayListItemListener nextPlayListItemListener;
    private Context context;
    private PlayerState playerState;
    /**
     * Mute flag shared by the volume callbacks, setMute and the play and buffer handlers that
     * re-apply it.
     */
    private boolean isMute;
    private MuteListener muteListener;
    private VolumeObserver volumeObserver;

    public PlayerEventHandler(Context context, JWPlayerView jwPlayerView, NextPlayListItemListener listner, MuteListener muteListener) {
        this.jwPlayerView = jwPlayerView;
        this.nextPlayListItemListener = listner;
        this.context = context;
        this.muteListener = muteListener;

        // Created only after muteListener and jwPlayerView are assigned, because the
        // VolumeObserver constructor immediately calls onVolumeMute or onVolumeIncrease, which
        // read both fields; the main-looper Handler makes its onChange run on the main thread.
        volumeObserver = new VolumeObserver(context, new Handler(Looper.getMainLooper()), this);
        // notifyForDescendants is true, so any change under system settings, not just volume,
        // triggers a volume re-read; the registration lasts until unRegisterVolumeObserver.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);

        jwPlayerView.addOnSetupErrorListener(this);
        jwPlayerView.addOnPlaylistListener(this);
        jwPlayerView.addOnPlaylistItemListener(this);
        jwPlayerView.addOnPlayListener(this);
        jwPlayerView.addOnPauseListener(this);
        jwPlayerView.addOnBufferListener(this);
        jwPlayerView.addOnIdleListener(this);
        jwPlayerView.addOnSeekListener(this);
        jwPlayerView.addOnTimeListener(this);
        jwPlayerView.addOnFullscreenListener(this);
        jwPlayerView.addOnLevelsChangedListener(this);
        jwPlayerView.addOnCaptionsListListener(this);
        jwPlayerView.addOnCaptionsChangedListener(this);
        jwPlayerView.addOnAdErrorListener(this);
        jwPlayerView.addOnAdStartedListener(this);
        jwPlayerView.addOnMetaListener(this);
        jwPlayerView.addOnPlaylistCompleteListener(this);
        jwPlayerView.addOnCompleteListener(this);
        jwPlayerView.addOnBeforePlayListener(this);
        jwPlayerView.addOnBeforeCompleteListener(this);
    }

    public void setNextPlayListItemListener(NextPlayListItemListener listner){
        this.nextPlayListItemListener = listner;
    }

    @Override
    public void onSetupError(String message) {
        Utility.printLog("onSetupError +++++ ", message.toString());
    }

    @Override
    public void onError(ErrorEvent errorEvent) {
        Utility.printLog("onError +++++ ", errorEvent.toString());
    }

    @Override
    public void onPlaylist(List<PlaylistItem> list) {
    }

    @Override
    public void onPlaylistItem(int index, PlaylistItem playlistItem) {
        // Forces mute when media volume is already zero as each new item loads.
        checkDeviceMediaVolume();
        // Wrap check, done before this.index is overwritten: with 3 items, moving from index 2 to
        // index 0 reports an unstopped playlist and enables back.
        if (jwPlayerView != null && index == 0 && this.index ==(jwPlayerView.getPlaylist().size() -1)) {
            if (nextPlayListItemListener != null) {
                this.nextPlayListItemListener.onCompletePlayList(false);
                this.nextPlayListItemListener.enableBack(true);
            }
        }
        // this.index still holds the previous item here, so this fires when leaving the first
        // item.
        if (jwPlayerView != null && nextPlayListItemListener != null && this.index == 0) {
            this.nextPlayListItemListener.enableBack(true);
        }
        Utility.printLog("#***# onPlaylistItem +++++ ", "");
        this.index = index;
        // Moving to any item after the first re-arms the ad gate, so onPlay pauses again until
        // setAdStatus(true); moving to index 0 leaves isAdPlayed unchanged.
        if (index > 0) {
            isAdPlayed = false;
            if(jwPlayerView != null && nextPlayListItemListener != null){
                this.nextPlayListItemListener.onNextPlay(index);
                this.nextPlayListItemListener.enableBack(true);
            }
        }
    }

    @Override
    public void onPlay(PlayerState playerState) {
        this.playerState = playerState;
        if (jwPlayerView != null) {
            Utility.printLog("#***# OnPlay +++++ ", "Current state: " + jwPlayerView.getState());
            // Re-applies the stored mute flag, which only reaches MuteListener if isMute is true
            // and the state is PLAYING or BUFFERING.
            onVolumeMute(isMute);
            // Hold playback until the ad has been played
            if (!isAdPlayed) {
                jwPlayerView.pause();
                Utility.printLog(" #***# Player stop +++++ ", "Player stop");
            }
        }
    }

    @Override
    public void onAudioTracks(List<AudioTrack> list) {
    }

    @Override
    public void onAudioTrackChanged(int currentTrack) {
    }

    @Override
    public void onIdle(PlayerState playerState) {
    }

    @Override
    public void onBeforeComplete() {
    }

    @Override
    public void onPlaylistComplete() {
        Utility.printLog("#***# OnPlaylistComplete +++++ ", "");
    }

    /**
     * index is the item last reported by onPlaylistItem; with 3 items, completing index 2 reports
     * the playlist as stopped before the per-video completion call.
     */
    @Override
    public void onComplete() {
        Utility.printLog("#***# onComplete +++++ ", "");
        if (jwPlayerView != null && index == (jwPlayerView.getPlaylist().size() - 1) && nextPlayListItemListener != null) {
            this.nextPlayListItemListener.onCompletePlayList(true);
        }

        // Runs for every completed item, after the end-of-playlist check.
        if (this.nextPlayListItemListener != null) {
            nextPlayListItemListener.onVideoComplete();
        }
    }

    @Override
    public void onPause(PlayerState playerState) {
        this.playerState = playerState;
    }

    @Override
    public void onBuffer(PlayerState playerState) {
        if (jwPlayerView != null) {
            Utility.printLog("#***# onBuffer +++++ ", "Current state: " + jwPlayerView.getState());
            // Compares the state's string form, so the mute is re-sent only while the view reports
            // BUFFERING.
            if (isMute && jwPlayerView.getState().toString().contentEquals("BUFFERING")) {
                onVolumeMute(isMute);
            }
        }
    }

    @Override
    public void onLevelsChanged(int currentQuality) {
    }

    @Override
    public void onBeforePlay() {

    }

    @Override
    public void onAdStarted(String message, String message1) {
        Log.d("OnAdStarted ++++++++ ",message);
    }

    @Override
    public void onAdError(String tag, String message) {
        Utility.printLog("Ads onAdError ++++++++ ",message);
    }

    @Override
    public void onSeek(int position, int offset) {
        Utility.printLog("Android Seek functionality ", "From position: " + position + " Offset: " + offset);
    }

    @Override
    public void onTime(long position, long duration) {
    }

    @Override
    public void onFullscreen(boolean fullscreen) {

    }

    @Override
    public void onCaptionsList(List<Caption> list) {
    }

    @Override
    public void onCaptionsChanged(int currentTrack, List<Caption> list) {
    }

    @Override
    public void onMeta(Metadata metadata) {
    }

    /**
     * Passing true lets the next onPlay continue; the gate closes again on the next move to an
     * item past the first.
     */
    public void setAdStatus(boolean isAdPlayed) {
        this.isAdPlayed = isAdPlayed;
    }

    /**
     * Changes only the reference the handlers read; listeners added in the constructor are not
     * added to the new view, and null skips every view-dependent branch.
     */
    public void setPlayerView(JWPlayerView playerView) {
        this.jwPlayerView = playerView;
    }

    /**
     * Undoes the registration made in the constructor; until then the observer keeps reporting
     * volume to this handler.
     */
    public void unRegisterVolumeObserver() {
        context.getContentResolver().unregisterContentObserver(volumeObserver);
    }

    /**
     * Always stores the flag, but notifies MuteListener only for a mute while the player is
     * PLAYING or BUFFERING, so a mute reported while paused is applied later by onPlay or
     * onBuffer.
     */
    @Override
    public void onVolumeMute(boolean muteTrue) {
        isMute = muteTrue;
        if (jwPlayerView != null && isMute && (jwPlayerView.getState().toString().contentEquals("PLAYING") || jwPlayerView.getState().toString().contentEquals("BUFFERING"))) {
            muteListener.onMute();
        }
    }

    /**
     * The argument becomes the new mute flag; VolumeObserver passes false, which unmutes through
     * MuteListener whenever a player view is set.
     */
    @Override
    public void onVolumeIncrease(boolean muteFalse) {
        isMute = muteFalse;
        if (jwPlayerView != null && !isMute) {
            muteListener.onUnMute();
        }
    }

    /**
     * Reads the music stream volume directly rather than waiting for a settings change, so a
     * device already at zero mutes the new item.
     */
    private void checkDeviceMediaVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume == 0 && jwPlayerView != null) {
            onVolumeMute(true);
        }
    }

    /**
     * Sets the flag without notifying MuteListener; it takes effect at the next onPlay or
     * buffering event.
     */
    public void setMute(boolean mute){
        isMute = mute;
    }

    public boolean getMute(){
        return isMute;
    }
}
