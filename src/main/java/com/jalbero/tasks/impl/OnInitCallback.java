/*
 * Reports a failed initialization to the host with a code and a message.
 */
package com.jalbero.tasks.impl;

import androidx.annotation.Keep;

@Keep
public interface OnInitCallback {
    void onError(int code, String msg);
}
