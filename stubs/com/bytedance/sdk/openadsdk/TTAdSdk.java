// Stand-in for the Pangle (穿山甲) ad SDK entry point com.bytedance.sdk.openadsdk.TTAdSdk; no ad service behind it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** The config of the last init (null until init), so a host or test can see that Pangle was started. */
    public static TTAdConfig config;

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return new TTAdManager();
    }
}
