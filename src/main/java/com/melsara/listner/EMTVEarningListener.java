/*
 * Callback interface declaring one argument-free onUpdate method for notifications.
 */
package com.melsara.listner;

public interface EMTVEarningListener {
    public void onUpdate();
}
