package com.jalbero.base.utils;

import android.util.Log;

/** SDK logging; v/d/i print only when EnableLog is on, e always prints. */
public class LYLog {
    public static boolean EnableLog = false;

    public static void v(String tag, String msg) {
        if (EnableLog) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (EnableLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (EnableLog) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
