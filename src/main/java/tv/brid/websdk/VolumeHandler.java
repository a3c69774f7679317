/*
 * Receives mute changes and volume increases, each with a boolean flag.
 */
package tv.brid.websdk;

public interface VolumeHandler {
    public void onVolumeMute(boolean isMute);
    public void onVolumeIncrease(boolean isCancel);
}
