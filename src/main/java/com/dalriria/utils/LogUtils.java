package com.dalriria.utils;

import android.util.Log;

/**
 * The Dalriria ad log; LYAdManagerFactory.getInstance switches it with its enableLog flag.
 */
public final class LogUtils {
    public static boolean debug;

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }
}
