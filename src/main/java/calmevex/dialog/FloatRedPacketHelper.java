package calmevex.dialog;

import android.app.Activity;
import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * The floating red packet: once a day a reward video earns the float coins (task 9). The record
 * time is the server time of today's claim; the manager clears it when the day changes.
 */
public class FloatRedPacketHelper {
    public static final String PREFS = "ly_float_red_packet";

    public static long getRecordTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("record_time", 0L);
    }

    public static void setRecordTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("record_time", time).apply();
    }

    public static void show(final Activity activity) {
        if (getRecordTime(activity) > 0) {
            LYToastUtils.show(activity, "今日红包已领取，明天再来吧");
            return;
        }
        LYGameTaskManager.getInstance().commitTask(activity, 9, true, new OnSucceedListener() {
            @Override
            public void onSucceed() {
                long now = LYGameTaskManager.getWebTime();
                setRecordTime(activity, now > 0 ? now : System.currentTimeMillis());
                LYGameTaskManager.getInstance().showLevelDialog(activity, LYGameTaskManager.getInstance().getTaskInfoMaps().get(9).reward, false);
            }

            @Override
            public void onError(String msg) {
                LYToastUtils.show(activity, msg);
            }
        });
    }
}
