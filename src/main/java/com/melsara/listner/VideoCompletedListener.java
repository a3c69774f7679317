/*
 * Single-method callback receiving an integer position when onComplete fires.
 */
package com.melsara.listner;

public interface VideoCompletedListener {
    public void onComplete(int position);
}
