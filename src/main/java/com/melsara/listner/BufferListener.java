/*
 * Callback interface with one argument-free method named onBuffer.
 */
package com.melsara.listner;

public interface BufferListener {
    public void onBuffer();
}
