package com.jalbero.ads;

import android.content.Context;

import androidx.annotation.Keep;

import com.dalriria.utils.LogUtils;

/**
 * Holds the one LYAdManager of the process. getLYAdManager is null until getInstance has run.
 */
@Keep
public final class LYAdManagerFactory {
    public static LYAdManager adManager;

    /**
     * Creates the manager on the first call (pass the application context; call it on a thread with a Looper, where
     * the manager's handler binds); later calls return it unchanged. enableLog switches the ad side's log.
     */
    @Keep
    public static synchronized LYAdManager getInstance(Context context, String appId, boolean enableLog) {
        LogUtils.debug = enableLog;
        if (adManager == null) adManager = new LYAdManager(context, appId);
        return adManager;
    }

    @Keep
    public static synchronized LYAdManager getLYAdManager() {
        return adManager;
    }
}
