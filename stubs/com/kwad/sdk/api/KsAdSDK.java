// Stand-in for the Kuaishou (快手) ad SDK entry point com.kwad.sdk.api.KsAdSDK; no ad service behind it.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {
    /** The config of the last successful init (null until then). */
    public static SdkConfig config;

    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || TextUtils.isEmpty(sdkConfig.appId)) return false;
        config = sdkConfig;
        return true;
    }
}
