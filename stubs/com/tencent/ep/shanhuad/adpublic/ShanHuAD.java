// Stand-in for the Tencent Shanhu (闪狐/珊瑚) ad SDK entry com.tencent.ep.shanhuad.adpublic.ShanHuAD; no ad service
// behind it. Its ad builders answer on the main looper, after init.
package com.tencent.ep.shanhuad.adpublic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ShanHuAD {
    /** The host's glue: the SDK writes its log through it. */
    public interface Delegate {
        void log(String tag, String msg);
    }

    public static Context context;
    public static Delegate delegate;
    public static int coinProductId;

    public static synchronized void init(Context ctx, Delegate d, int productId) {
        context = ctx;
        delegate = d;
        coinProductId = productId;
        log("init: productId=" + productId);
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    public static void log(String msg) {
        Delegate d = delegate;
        if (d != null) d.log("ShanHuAD", msg);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
