// Stand-in for the GroMore mediation SDK entry point com.bytedance.msdk.api.TTMediationAdSdk; no ad service behind it.
package com.bytedance.msdk.api;

import android.content.Context;

public final class TTMediationAdSdk {
    /** The config of the last initialize (null until then), so a host or test can see that GroMore was started. */
    public static TTAdConfig config;

    public static void initialize(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }
}
