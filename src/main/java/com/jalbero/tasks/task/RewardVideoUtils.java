/*
 * loadAndShowRewardVideo stores the task type, reward mode and listener, clears completed, and
 * loads a fresh video view for the reward_video slot. A load failure shows a toast and reports
 * onError. On close, an unfinished video shows a toast and reports onError. A finished one
 * requests the reward with the task type and a generated key, then optionally shows the level
 * dialog and reports the server's answer to the listener. The fields are per-call state, so a
 * second load before the first closes overwrites them.
 */
package com.jalbero.tasks.task;

import android.app.Activity;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.reward.RewardVideoRequest;

/**
 * Plays a rewarded video for a task; once it was watched to the end and closed, the task's reward
 * is earned through RewardVideoRequest.
 */
public class RewardVideoUtils extends RewardVideoEvents {
    public static final String TAG = "RewardVideoUtils";
    public int taskType;
    /** The caller shows the reward itself; otherwise the level dialog shows the amount. */
    public boolean hasCustomReward;
    public OnSucceedListener listener;
    public LYRewardVideoView rewardVideoView;

    public RewardVideoUtils(Activity activity) {
        super(activity);
    }

    public void loadAndShowRewardVideo(int taskType, boolean hasCustomReward, boolean showLoading, OnSucceedListener listener) {
        this.taskType = taskType;
        this.hasCustomReward = hasCustomReward;
        this.listener = listener;
        // Cleared so that a completion from an earlier video cannot earn this one's reward.
        completed = false;
        // A new view is built on every call, and this object is its listener.
        rewardVideoView = new LYRewardVideoView(activity, AdSlotConfig.getAdId(activity, AdSlotConfig.reward_video), this);
        rewardVideoView.loadRewardVideoAd(showLoading, true);
    }

    @Override
    public void onAdLoadFail(String msg) {
        LYToastUtils.show(activity, "当前没有广告，请稍后重试");
        if (listener != null) {
            listener.onError(msg);
        }
    }

    @Override
    public void onAdLoadSucceed() {
        LYLog.d(TAG, "onAdLoadSucceed: " + taskType);
    }

    @Override
    public void onAdClose() {
        // Closing before the end earns nothing and is reported as an error.
        if (!completed) {
            LYToastUtils.show(activity, "视频未播放完成，无法获得奖励");
            if (listener != null) {
                listener.onError("视频未播放完成");
            }
            return;
        }
        // Concatenated without separators; for example, type 3, millis 1000 and user "42" give
        // "video_3100042".
        String key = "video_" + taskType + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
        new RewardVideoRequest(activity).requestReward(taskType, key, 0, 0, new RewardVideoRequest.AdResultListener() {
            @Override
            public void onSuccess(int type, int amount) {
                // Progress on an achievement pays nothing until it is claimed: no reward dialog then.
                if (!hasCustomReward && amount > 0) {
                    // Shows the amount only when the caller does not display the reward itself.
                    LYGameTaskManager.getInstance().showLevelDialog(activity, amount);
                }
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Shows the server's failure message before passing it on.
                LYToastUtils.show(activity, msg);
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }
}
