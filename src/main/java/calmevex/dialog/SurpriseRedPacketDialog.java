package calmevex.dialog;

import android.content.Context;

import com.jalbero.ads.view.LYRewardVideoView;

/**
 * State of the surprise red packet (task 21): it is due again INTERVAL after the last one was
 * earned. The reward video view is held here while it loads and plays.
 */
public class SurpriseRedPacketDialog {
    public static final String PREFS = "ly_surprise_red_packet";
    public static final long INTERVAL = 10 * 60 * 1000L;
    public static LYRewardVideoView rewardVideoView;

    /** Milliseconds until the next surprise red packet is due; 0 or less when it is due now. */
    public static long getCutDownTime(Context context) {
        long last = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("record_time", 0L);
        return last + INTERVAL - System.currentTimeMillis();
    }

    public static void setRecordTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("record_time", time).apply();
    }
}
