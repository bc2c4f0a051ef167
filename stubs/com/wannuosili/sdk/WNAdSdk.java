// Stand-in for the 云联播 (ylb) ad SDK entry point com.wannuosili.sdk.WNAdSdk; no ad service behind it.
package com.wannuosili.sdk;

public class WNAdSdk {
    /** The config of the last initialize and the last oaid passed (null until set). */
    public static WNAdConfig config;
    public static String oaid;

    public static void initialize(WNAdConfig adConfig) {
        config = adConfig;
    }

    public static void setOaid(String value) {
        oaid = value;
    }
}
