/*
 * Success with no payload, or failure carrying a message to show.
 */
package com.jalbero.tasks.impl;

import androidx.annotation.Keep;

@Keep
public interface OnSucceedListener {
    void onSucceed();

    void onError(String msg);
}
