package calmevex.dialog;

import android.animation.Animator;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.TextFormatter;
import calmevex.ad.AdPreloader;
import calmevex.reward.RewardVideoRequest;

/**
 * Handles the end of a lottery spin. The type of the spin decides the follow-up, and the
 * wheel stays locked until this runs.
 */
public class TaskAnimatorListener implements Animator.AnimatorListener {

    public final LotteryDialog dialog;

    public final int spinType;

    public TaskAnimatorListener(LotteryDialog lotteryDialog, int spinType) {
        this.dialog = lotteryDialog;
        this.spinType = spinType;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Unlocks the wheel and the close button that were locked for the spin. Clearing
        // rotateAnimator marks that no spin is running.
        this.dialog.lotteryLayout.setEnabled(true);
        this.dialog.closeButton.setClickable(true);
        this.dialog.rotateAnimator = null;
        // Types 0 to 2 are reported directly, 4 and 5 go through a rewarded video, and 6 opens
        // the money task dialog. Type 3 and any other value do nothing.
        switch (this.spinType) {
            case 0:
            case 1:
            case 2:
                this.dialog.reportLotteryTask(this.spinType);
                break;
            case 4:
                // Both video branches build the same per-user key, "video_coin_multi_" plus
                // user_id. They differ only in the third argument (1 here, 3 below), which is also
                // passed to showAchievementDialog.
                new RewardVideoRequest(this.dialog.mContext).requestReward(36, TextFormatter.build(TextFormatter.startBuilder("video_coin_multi_").append(LYGameTaskManager.getInstance().getUserInfo().user_id)), 1, new RewardVideoRequest.AdResultListener() {

                    @Override
                    public void onSuccess(int taskType, int amount) {
                        LYGameTaskManager.getInstance().showAchievementDialog(TaskAnimatorListener.this.dialog.mContext, 1, new AchievementDialog.AchievementDialogCallback() {

                            @Override
                            public void onConfirm() {
                                LYGameTaskManager.getInstance().showWithdraw(TaskAnimatorListener.this.dialog.mContext, null);
                            }
                        });
                        // refreshStateFor runs as soon as the achievement dialog is requested, not
                        // after it closes. The withdraw screen opens only from the achievement
                        // dialog's onConfirm.
                        LotteryDialog.refreshStateFor(TaskAnimatorListener.this.dialog);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed video only shows a toast. The wheel was already unlocked above,
                        // so the user can spin again.
                        LYToastUtils.show(TaskAnimatorListener.this.dialog.mContext, msg);
                    }
                });
                break;
            case 5:
                new RewardVideoRequest(this.dialog.mContext).requestReward(36, TextFormatter.build(TextFormatter.startBuilder("video_coin_multi_").append(LYGameTaskManager.getInstance().getUserInfo().user_id)), 3, new RewardVideoRequest.AdResultListener() {

                    @Override
                    public void onSuccess(int taskType, int amount) {
                        LYGameTaskManager.getInstance().showAchievementDialog(TaskAnimatorListener.this.dialog.mContext, 3, new AchievementDialog.AchievementDialogCallback() {

                            @Override
                            public void onConfirm() {
                                LYGameTaskManager.getInstance().showWithdraw(TaskAnimatorListener.this.dialog.mContext, null);
                            }
                        });
                        LotteryDialog.refreshStateFor(TaskAnimatorListener.this.dialog);
                        // Only this branch preloads after a successful video.
                        AdPreloader.preload(TaskAnimatorListener.this.dialog.mContext);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LYToastUtils.show(TaskAnimatorListener.this.dialog.mContext, msg);
                    }
                });
                break;
            case 6:
                LYGameTaskManager.getInstance().showMoneyTaskDialog(this.dialog.mContext);
                this.dialog.refreshState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
