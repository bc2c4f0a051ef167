package calmevex.manager;

import android.text.TextUtils;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;

import calmevex.utils.DailyResetTask;

/**
 * Run every second (on the main thread) by LYRxJavaUtil.loop: moves the server time on, starts the
 * daily reset when the server day changes, reloads the task data every minute and ticks the float
 * balls' countdowns.
 */
public class LoopTask implements LYRxJavaUtil.OnRxLoopListener {
    public static final String TAG = "LoopTask";
    public final LYGameTaskManager manager;
    public int ticks;
    /** The server day the task data was loaded for (yyyyMMdd); 0 until the server time is known. */
    public int day;

    public LoopTask(LYGameTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoop() {
        // nothing before the server time is known (init zeroes it) or after destroy
        if (LYGameTaskManager.getInstance() != manager || manager.webTime <= 0) {
            return;
        }
        // one tick is one second; the reload every minute sets the server's own time again
        manager.webTime += 1000L;
        ticks++;
        int today = LYDateUtils.getDay(manager.webTime);
        if (day == 0) {
            day = today;
        } else if (day != today) {
            day = today;
            LYLog.d(TAG, "new server day: " + today);
            LYRxJavaUtil.run(new DailyResetTask(null));
        } else if (ticks % 60 == 0 && !TextUtils.isEmpty(manager.getUserInfo().token)) {
            DailyResetTask.loadTasks(manager.getAppContext(), null);
        }
        if (manager.floatBallManager != null) {
            manager.floatBallManager.refreshIfVisible();
        }
    }
}
