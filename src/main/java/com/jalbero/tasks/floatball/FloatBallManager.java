/*
 * Manages up to four floating reward balls tied to task 9 in LYGameTaskManager. show inflates a
 * fresh FloatBallLayout into a parent and calls updateFloatBallData. That method builds the balls
 * once per layout from the task's remaining count, then on every call refreshes each ball's
 * countdown text and receivable state from FloatBallCountdown. The visible flag only decides
 * whether the layout animates, and refreshIfVisible skips refreshes while it is false. A null or
 * destroyed activity clears this manager from LYGameTaskManager instead.
 */
package com.jalbero.tasks.floatball;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.view.FloatBallLayout;

import java.util.ArrayList;
import java.util.List;

import calmevex.dialog.FloatBallCountdown;
import calmevex.listener.FloatBallClickListener;
import calmevex.model.FloatBallInfo;

public class FloatBallManager {
    public String logTag = "FloatBallManager";
    public FloatBallLayout floatBallLayout;
    /**
     * Null means no balls have been built yet for the current floatBallLayout.
     */
    public List<FloatBallInfo> floatBalls;
    /**
     * 是否显示
     */
    public boolean visible = true;
    public Activity activity;

    public FloatBallManager(Activity activity) {
        this.activity = activity;
    }

    @Keep
    public void show(ViewGroup parentView) {
        // Clears everything the parent held, so repeated show calls leave exactly one float-ball
        // layout in it.
        parentView.removeAllViews();
        LYLog.d(logTag, "initFloatBallView");
        floatBallLayout = (FloatBallLayout) LayoutInflater.from(activity).inflate(R.layout.ly_layout_float_ball_layout, null);
        parentView.addView(floatBallLayout);
        // The click listener receives this manager, so ball clicks can reach its state.
        floatBallLayout.setOnFloatBallClickListener(new FloatBallClickListener(FloatBallManager.this));
        // The fresh layout has no balls yet, so they are built again for it.
        floatBalls = null;
        updateFloatBallData();
    }

    public final void updateFloatBallData() {
        boolean destroyed;
        // A null activity counts as destroyed. isDestroyed exists only from API 17, so older
        // devices fall back to isFinishing.
        if (activity == null) {
            destroyed = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                destroyed = activity.isDestroyed();
            } else {
                destroyed = activity.isFinishing();
            }
        }
        if (destroyed) {
            // Clearing the manager in LYGameTaskManager drops its reference to a dead activity.
            // The layout itself is left as it is.
            LYGameTaskManager.getInstance().setFloatBallManager(null);
            return;
        }
        LYLog.d(logTag, "updateFloatBallData");
        // Task id 9 supplies max, count and reward. A missing task, or a count at or above max,
        // hides the layout in the final else branch.
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(9);
        if (taskInfo != null && taskInfo.max > taskInfo.count) {
            LYLog.d(logTag, taskInfo.task_name + "_" + taskInfo.max + "_" + taskInfo.count);
            // For example, max 10 and count 3 give 7, which is capped to 4 balls below, while max
            // 5 and count 3 give 2 balls.
            int surplusCount = taskInfo.max - taskInfo.count;
            if (surplusCount > 0) {
                // The balls are built once per layout. Later calls refresh only their text and state,
                // so a smaller remaining count does not remove balls already shown.
                if (floatBalls == null) {
                    floatBalls = new ArrayList<>();
                    // Placement is defined only for i from 0 to 3, so the count is capped at 4.
                    surplusCount = Math.min(surplusCount, 4);
                    for (int i = 0; i < surplusCount; i++) {
                        FloatBallInfo floatBallInfo = new FloatBallInfo();
                        // The 1-based index is the key for FloatBallCountdown and also the ball's
                        // first label.
                        floatBallInfo.index = i + 1;
                        floatBallInfo.canReceive = false;
                        floatBallInfo.reward = taskInfo.reward;
                        floatBallInfo.text = String.valueOf(floatBallInfo.index);
                        // Fixed spots: two balls are measured from the left edge and two from the
                        // device width at the right, with dp offsets converted to pixels and
                        // alternating tilts.
                        if (i == 0) {
                            floatBallInfo.x = LYDeviceUtils.dip2px(activity, 50);
                            floatBallInfo.y = LYDeviceUtils.dip2px(activity, 10);
                            floatBallInfo.iconRes = R.drawable.ic_float_gold;
                            floatBallInfo.rotation = 15;
                        } else if (i == 1) {
                            floatBallInfo.iconRes = R.drawable.ic_float_hongbao_small;
                            floatBallInfo.x = LYDeviceUtils.getDeviceWidth(activity) - LYDeviceUtils.dip2px(activity, 65);
                            floatBallInfo.y = LYDeviceUtils.dip2px(activity, 15);
                            floatBallInfo.rotation = -18;
                        } else if (i == 2) {
                            floatBallInfo.iconRes = R.drawable.ic_float_hongbao_small;
                            floatBallInfo.x = LYDeviceUtils.dip2px(activity, 16);
                            floatBallInfo.y = LYDeviceUtils.dip2px(activity, 90);
                            floatBallInfo.rotation = 12;
                        } else if (i == 3) {
                            floatBallInfo.iconRes = R.drawable.ic_float_gold;
                            floatBallInfo.x = LYDeviceUtils.getDeviceWidth(activity) - LYDeviceUtils.dip2px(activity, 75);
                            floatBallInfo.y = LYDeviceUtils.dip2px(activity, 95);
                            floatBallInfo.rotation = -15;
                        }
                        floatBalls.add(floatBallInfo);
                    }
                    // The layout receives the list only once. After that, the same FloatBallInfo
                    // objects are mutated and pushed through updateFloatBall.
                    floatBallLayout.setFloatBallInfos(floatBalls);
                }
            }
            if (floatBalls != null && floatBalls.size() > 0) {
                for (int i = 0; i < floatBalls.size(); i++) {
                    FloatBallInfo floatBallInfo = floatBalls.get(i);
                    // A positive remaining time shows a countdown and blocks receiving. Zero or
                    // less makes the ball receivable with the coin label.
                    long timeStamp = FloatBallCountdown.getRemainingTime(activity, floatBallInfo.index);
                    if (timeStamp > 0) {
                        floatBallInfo.text = LYDateUtils.parseCountDown(timeStamp);
                        floatBallInfo.canReceive = false;
                    } else {
                        floatBallInfo.canReceive = true;
                        floatBallInfo.text = "领金币";
                    }
                    floatBallLayout.updateFloatBall(floatBallInfo);
                }
                // The layout is shown even when visible is false. Only the animation depends on
                // the flag.
                floatBallLayout.setVisibility(View.VISIBLE);
                if (visible) {
                    floatBallLayout.startAnim();
                }
            } else {
                LYLog.d(logTag, "task is all done");
                floatBallLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            LYLog.d(logTag, "task is not config");
            floatBallLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Keep
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (this.visible) {
            if (floatBallLayout != null
                    && floatBallLayout.getVisibility() == View.VISIBLE) {
                floatBallLayout.startAnim();
            }
        } else {
            if (floatBallLayout != null
                    && floatBallLayout.getVisibility() == View.VISIBLE) {
                floatBallLayout.stopAnim();
            }
        }
    }

    public void refreshIfVisible() {
        // While hidden, no refresh happens at all, so countdown texts stay as they were until
        // visible is true again.
        if (visible) {
            updateFloatBallData();
        }
    }
}
