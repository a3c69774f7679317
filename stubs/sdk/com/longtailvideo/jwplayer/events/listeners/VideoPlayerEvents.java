/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import java.util.List;

public interface VideoPlayerEvents {
    interface OnSetupErrorListener {
        void onSetupError(String message);
    }

    interface OnErrorListenerV2 {
        void onError(ErrorEvent errorEvent);
    }

    interface OnPlaylistListener {
        void onPlaylist(List<PlaylistItem> playlist);
    }

    interface OnPlaylistItemListener {
        void onPlaylistItem(int index, PlaylistItem playlistItem);
    }

    interface OnPlayListener {
        void onPlay(PlayerState oldState);
    }

    interface OnPauseListener {
        void onPause(PlayerState oldState);
    }

    interface OnBufferListener {
        void onBuffer(PlayerState oldState);
    }

    interface OnIdleListener {
        void onIdle(PlayerState oldState);
    }

    interface OnSeekListener {
        void onSeek(int position, int offset);
    }

    interface OnTimeListener {
        void onTime(long position, long duration);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface OnLevelsChangedListener {
        void onLevelsChanged(int currentQuality);
    }

    interface OnAudioTracksListener {
        void onAudioTracks(List<AudioTrack> audioTracks);
    }

    interface OnAudioTrackChangedListener {
        void onAudioTrackChanged(int currentTrack);
    }

    interface OnCaptionsListListener {
        void onCaptionsList(List<Caption> captions);
    }

    interface OnCaptionsChangedListener {
        void onCaptionsChanged(int currentTrack, List<Caption> captions);
    }

    interface OnMetaListener {
        void onMeta(Metadata metadata);
    }

    interface OnPlaylistCompleteListener {
        void onPlaylistComplete();
    }

    interface OnCompleteListener {
        void onComplete();
    }
}
