/*
 * Handles taps on float balls. A ball that is not ready only shows a toast. A ready ball is marked
 * not ready at once and task 9 is committed; on success its countdown starts, and either way the
 * float balls are reloaded.
 */
package calmevex.listener;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.floatball.FloatBallManager;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.view.FloatBallLayout;

import calmevex.dialog.FloatBallCountdown;
import calmevex.model.FloatBallInfo;

/**
 * A tap on a float ball: a ready ball earns task 9 and starts its countdown.
 */
public class FloatBallClickListener implements FloatBallLayout.OnFloatBallClickListener {
    public static final int TASK_FLOAT_BALL = 9;
    public final FloatBallManager manager;

    public FloatBallClickListener(FloatBallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFloatBallClick(final FloatBallInfo info) {
        if (!info.canReceive) {
            LYToastUtils.show(manager.activity, "倒计时结束后可领取");
            return;
        }
        // Cleared before the request, so a second tap while the commit is pending gets the toast
        // instead of committing again.
        info.canReceive = false;
        LYGameTaskManager.getInstance().commitTask(manager.activity, TASK_FLOAT_BALL, false, new OnSucceedListener() {
            @Override
            public void onSucceed() {
                FloatBallCountdown.start(manager.activity, info.index);
                manager.updateFloatBallData();
            }

            @Override
            public void onError(String msg) {
                LYToastUtils.show(manager.activity, msg);
                manager.updateFloatBallData();
            }
        });
    }
}
