/*
 * Reads and writes string and int settings in one private SharedPreferences file; each call looks
 * the file up again through prefs, so any Context of the app works and no instance is held.
 */
package com.jalbero.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings kept on the device in the SharedPreferences file "ly_config". */
public class LYConfigUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ly_config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following get already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
