/*
 * Single-method callback receiving a URL string and an integer list position.
 */
package com.melsara.listner;

public interface VideoPlayButtonListener {
    public void onPlayButtonClick(String url, int position);
}
