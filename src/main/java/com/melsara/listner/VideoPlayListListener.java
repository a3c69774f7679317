/*
 * Callbacks for an item click by position and binding with position and size.
 */
package com.melsara.listner;

public interface VideoPlayListListener {
    public void onItemClick(int position);

    public void onPlayListBind(int position, int size);
}
