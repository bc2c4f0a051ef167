package com.jalbero.ads.impl;

import androidx.annotation.Keep;

/**
 * Receives the app downloads that a Pangle (toutiao) ad started: finished, then installed.
 */
@Keep
public interface LYTTAppDownloadListener {
    void onDownloadFinished(String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
