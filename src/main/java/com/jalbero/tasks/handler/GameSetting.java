/*
 * Persists two switches, "music" and "sound", in a private SharedPreferences file. It always goes
 * through the application context, so any context reaches the same file. Writers pass the key;
 * reading returns both switches at once, defaulting to true.
 */
package com.jalbero.tasks.handler;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** Stores the game's music and sound switches. */
public class GameSetting {
    private static final String PREFS = "ly_game_setting";
    private static final String[] KEYS = {"music", "sound"};

    public static void setMusicEnable(Context context, String key, boolean enable) {
        // apply() writes asynchronously, and the key is not checked against KEYS.
        prefs(context).edit().putBoolean(key, enable).apply();
    }

    /** Both switches, keyed "music" and "sound"; on unless stored off. */
    public static HashMap<String, Boolean> getMusicEnable(Context context) {
        SharedPreferences sp = prefs(context);
        HashMap<String, Boolean> map = new HashMap<>();
        for (String key : KEYS) {
            map.put(key, sp.getBoolean(key, true));
        }
        return map;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
