// Stand-in for the Tencent discovery SDK's holder com.tencent.qqpim.discovery.DiscoverySdk.
package com.tencent.qqpim.discovery;

import android.content.Context;

public class DiscoverySdk {
    private static final DiscoverySdk INSTANCE = new DiscoverySdk();
    private Context appContext;

    public static DiscoverySdk getInstance() {
        return INSTANCE;
    }

    /** The host starts the SDK with its context; until then getApplicationContext is null. */
    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getApplicationContext() {
        return appContext;
    }
}
