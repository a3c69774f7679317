/*
 * Callbacks PlayerEventHandler fires on item change, playlist wrap or end, and completion.
 */
package com.melsara.listner;

public interface NextPlayListItemListener {

    public void onNextPlay(int index);

    public void onCompletePlayList(boolean isStop);

    public void enableBack(boolean isEnable);

    public void onVideoComplete();
}
