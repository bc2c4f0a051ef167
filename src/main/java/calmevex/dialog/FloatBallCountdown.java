package calmevex.dialog;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;

/**
 * The countdown of each float ball after its coins were collected, kept on the device against the
 * server time.
 */
public class FloatBallCountdown {
    public static final long INTERVAL = 5 * 60 * 1000L;
    public static final String PREFS = "ly_float_ball";

    /** Milliseconds until ball index can be collected again; 0 or less when it can. */
    public static long getRemainingTime(Context context, int index) {
        long next = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("next_" + index, 0);
        return next - now();
    }

    /** Starts the countdown of ball index. */
    public static void start(Context context, int index) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("next_" + index, now() + INTERVAL).apply();
    }

    public static long now() {
        long webTime = LYGameTaskManager.getWebTime();
        return webTime > 0 ? webTime : System.currentTimeMillis();
    }
}
