// Stand-in for the Tencent TMSDK "coin" module's context com.tmsdk.module.coin.TMSDKContext; no TMSDK server behind it.
package com.tmsdk.module.coin;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public final class TMSDKContext {
    /** The product id the stand-in reports; there is no product registration behind it. */
    public static final int COIN_PRODUCT_ID = 1;
    public static boolean logEnable;
    private static Context appContext;
    private static String guid;

    public static void setTMSDKLogEnable(boolean enable) {
        logEnable = enable;
    }

    /** Succeeds when the config names a server; the config queries and coin tasks work only after that. */
    public static synchronized boolean init(Context context, AbsTMSConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.getServerAddress())) return false;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (guid == null) guid = UUID.randomUUID().toString();
        return true;
    }

    static synchronized boolean isInitialized() {
        return appContext != null;
    }

    public static synchronized Context getApplicationContext() {
        return appContext;
    }

    public static int getCoinProductId() {
        return COIN_PRODUCT_ID;
    }

    public static synchronized String getGUID() {
        return guid;
    }
}
