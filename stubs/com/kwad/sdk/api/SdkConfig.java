// Stand-in for the Kuaishou SDK's com.kwad.sdk.api.SdkConfig.
package com.kwad.sdk.api;

public class SdkConfig {
    public final String appId;
    public final boolean debug;

    SdkConfig(Builder b) {
        appId = b.appId;
        debug = b.debug;
    }

    public static class Builder {
        String appId;
        boolean debug;

        public Builder appId(String v) { appId = v; return this; }
        public Builder debug(boolean v) { debug = v; return this; }
        public SdkConfig build() { return new SdkConfig(this); }
    }
}
