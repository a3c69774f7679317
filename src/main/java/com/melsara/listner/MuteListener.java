/*
 * Callbacks PlayerEventHandler invokes when playback should be muted or unmuted.
 */
package com.melsara.listner;

public interface MuteListener {
    public void onMute();
    public void onUnMute();
}
