// Stand-in for the 云联播 SDK's com.wannuosili.sdk.WNAdConfig.
package com.wannuosili.sdk;

import android.content.Context;

public class WNAdConfig {
    public final String appId;
    public final boolean debug;
    public final Context context;

    WNAdConfig(Builder b) {
        appId = b.appId;
        debug = b.debug;
        context = b.context;
    }

    public static class Builder {
        String appId;
        boolean debug;
        Context context;

        public Builder setAppId(String v) { appId = v; return this; }
        public Builder setDebug(boolean v) { debug = v; return this; }
        public Builder setContext(Context v) { context = v; return this; }
        public WNAdConfig build() { return new WNAdConfig(this); }
    }
}
