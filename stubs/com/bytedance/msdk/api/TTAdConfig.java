// Stand-in for the GroMore SDK's com.bytedance.msdk.api.TTAdConfig (not the Pangle one; only the options LYAdManager sets).
package com.bytedance.msdk.api;

public final class TTAdConfig {
    public final String appId;
    public final String appName;
    public final String publisherDid;

    TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        publisherDid = b.publisherDid;
    }

    public static class Builder {
        String appId, appName, publisherDid;

        public Builder appId(String v) { appId = v; return this; }
        public Builder appName(String v) { appName = v; return this; }
        public Builder setPublisherDid(String v) { publisherDid = v; return this; }
        // The test, log, display and download options below have no effect in the stand-in.
        public Builder openAdnTest(boolean v) { return this; }
        public Builder isPanglePaid(boolean v) { return this; }
        public Builder openDebugLog(boolean v) { return this; }
        public Builder usePangleTextureView(boolean v) { return this; }
        public Builder setPangleTitleBarTheme(int v) { return this; }
        public Builder allowPangleShowNotify(boolean v) { return this; }
        public Builder allowPangleShowPageWhenScreenLock(boolean v) { return this; }
        public Builder setPangleDirectDownloadNetworkType(int... types) { return this; }
        public Builder needPangleClearTaskReset(String... models) { return this; }
        public TTAdConfig build() { return new TTAdConfig(this); }
    }
}
