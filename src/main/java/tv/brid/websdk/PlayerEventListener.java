/*
 * Callbacks BridWebVideoView fires when the embedded player reports pause, play, new content or
 * completion.
 */
package tv.brid.websdk;

public interface PlayerEventListener {
    public void onVideoComplete();
    public void onPlayListComplete();
    public void onNextPlay(boolean firstPlay);
    public void onMute();
    public void onPlayerPause();
    public void onPlayerPlay();
}
