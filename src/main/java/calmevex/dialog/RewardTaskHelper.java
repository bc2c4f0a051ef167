package calmevex.dialog;

import android.content.Context;

import com.jalbero.tasks.model.LYVipTaskInfo;

import calmevex.callback.RewardVideoCallback;

/**
 * The reward video tasks: VideoTaskDialog (video coins, and an extra withdrawal for a clicked ad)
 * or, with the cash task info, VipTaskDialog with video steps.
 */
public class RewardTaskHelper {

    /** scene: 1 from a withdrawal, 3 to raise the user level. */
    public static void show(Context context, final RewardVideoCallback callback, int scene) {
        if (VideoTaskDialog.instance != null) {
            VideoTaskDialog.instance.dismiss();
        }
        VideoTaskDialog.instance = new VideoTaskDialog(context);
        VideoTaskDialog.instance.titleText.setText(scene == 3 ? "完成视频任务提升用户等级" : "视频任务");
        if (callback != null) {
            VideoTaskDialog.instance.rewardCallback = new VideoTaskDialog.RewardCallback() {
                @Override
                public void onFinish() {
                    callback.onRefresh();
                }
            };
        }
        VideoTaskDialog.instance.show();
    }

    public static void show(Context context, RewardVideoCallback callback, LYVipTaskInfo taskInfo, int scene) {
        VipTaskDialog.show(context, taskInfo, false);
    }
}
