/*
 * Relays rewarded-video ad events to a VideoTaskDialog by setting its rewardPending and rewarded
 * flags. onAdShow clears both flags, a click sets rewardPending and a finished video sets
 * rewarded. On close, task 4 starts only if the ad was clicked, the video did not finish, the
 * dialog is in state 2, and task 36 still has count below max.
 */
package calmevex.dialog;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

public class RewardVideoListener implements LYRewardVideoView.OnRewardVideoListener {

    public final VideoTaskDialog dialog;

    public RewardVideoListener(VideoTaskDialog videoTaskDialog) {
        this.dialog = videoTaskDialog;
    }

    @Override
    public void onAdLoadFail(String msg) {
        LYToastUtils.show(this.dialog.mContext, "当前没有广告，请稍后重试");
    }

    @Override
    public void onAdLoadSucceed() {
        // The video is shown as soon as it has loaded, with no further user action.
        this.dialog.mRewardVideoView.showVideo();
    }

    @Override
    public void onAdShow() {
        LYEventCommit.commitEvent(this.dialog.mContext, LYEventCommit.event_reward_video_play);
        VideoTaskDialog.setRewarded(this.dialog, false);
        VideoTaskDialog.setRewardPending(this.dialog, false);
    }

    @Override
    public void onAdClose() {
        // A missing entry for task 36, or a count that has reached max, skips the close handling.
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
        if (taskInfo != null && taskInfo.max > taskInfo.count) {
            if (this.dialog.rewardPending && !this.dialog.rewarded && this.dialog.state == 2) {
                this.dialog.startTask(4);
            }
        }
    }

    @Override
    public void onAdClick() {
        LYEventCommit.commitEvent(this.dialog.mContext, LYEventCommit.event_reward_video_click);
        VideoTaskDialog.setRewardPending(this.dialog, true);
    }

    @Override
    public void onVideoComplete() {
        LYEventCommit.commitEvent(this.dialog.mContext, LYEventCommit.event_reward_video_complete);
        VideoTaskDialog.setRewarded(this.dialog, true);
    }
}
