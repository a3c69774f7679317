/*
 * Callbacks for in-progress state plus success or failure with a message.
 */
package com.melsara.listner;

public interface UpdatePublisherListener {
    void inProgress(boolean isInProgress);
    void onSuccess(String message);
    void onFailure(String message);
}
