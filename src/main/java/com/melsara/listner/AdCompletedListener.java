/*
 * Single-method callback taking an integer position for a completed ad.
 */
package com.melsara.listner;

public interface AdCompletedListener {
    public void onAdComplete(int position);
}
