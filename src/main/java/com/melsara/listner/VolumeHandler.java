/*
 * Callbacks VolumeObserver uses to report media volume at zero or above zero.
 */
package com.melsara.listner;

public interface VolumeHandler {

    public void onVolumeMute(boolean isMute);

    public void onVolumeIncrease(boolean isMute);
}
