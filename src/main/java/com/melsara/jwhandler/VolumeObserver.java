/*
 * Watches system settings through a ContentObserver and, on construction and on each change, reads
 * the music stream volume and reports it to a VolumeHandler: onVolumeMute(true) at zero,
 * onVolumeIncrease(false) above zero. The callbacks run on whichever Handler is passed in;
 * PlayerEventHandler supplies the main looper.
 */
package com.melsara.jwhandler;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.melsara.listner.VolumeHandler;
import com.global.utility.Utility;

public class VolumeObserver extends ContentObserver {

    int previousVolume, previousRingVolume;
    Context context;
    VolumeHandler volumeHandler;

    public VolumeObserver(Context c, Handler handler, VolumeHandler volumeHandler) {
        super(handler);
        context = c;
        this.volumeHandler = volumeHandler;

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        previousRingVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
        // Reports the starting volume at once, so the handler's mute state matches the device
        // before any settings change arrives.
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > 0) {
            Utility.printLog("Volume current +*=============: ", "" + currentVolume);
            volumeHandler.onVolumeIncrease(false);
        }
        if(currentVolume == 0){
            Utility.printLog("Volume current +*=============: ", "" + currentVolume);
            volumeHandler.onVolumeMute(true);
        }
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    /**
     * selfChange is ignored; any settings notification triggers a fresh read, so the same volume
     * level may be reported repeatedly.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > 0) {
            Utility.printLog("Volume current +*=============: ", "" + currentVolume);
            volumeHandler.onVolumeIncrease(false);
        }
        if(currentVolume == 0){
            Utility.printLog("Volume current +*=============: ", "" + currentVolume);
            volumeHandler.onVolumeMute(true);
        }
    }
}
