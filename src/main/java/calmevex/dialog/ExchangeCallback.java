/*
 * Receives the result of a reward-video exchange started from a VideoTaskDialog. On success it
 * closes the loading dialog and the host, runs the host's reward callback, and opens an
 * achievement dialog whose confirm button leads to the withdraw dialog. On failure it shows the
 * message and takes the host out of its loading state.
 */
package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.reward.RewardVideoRequest;

public class ExchangeCallback implements RewardVideoRequest.AdResultListener {
    public final VideoTaskDialog host;

    public ExchangeCallback(VideoTaskDialog owner) {
        host = owner;
    }


    @Override
    public void onSuccess(int taskType, int amount) {
        host.loadingDialog.dismiss();

        host.dismiss();

        if (host.rewardCallback != null) {
            host.rewardCallback.onFinish();
        }
        LYGameTaskManager.getInstance().showAchievementDialog(host.mContext, 1, new AchievementDialog.AchievementDialogCallback() {

            @Override
            public void onConfirm() {
                // The withdraw dialog opens only from the achievement dialog's confirm button, and it
                // gets no callback.
                LYGameTaskManager.getInstance().showWithdraw(host.mContext, null);
            }
        });
    }

    @Override
    public void onFailure(int code, String msg) {
        LYToastUtils.show(host.mContext, msg);
        host.loadingDialog.dismiss();
        host.setLoadingState(false);
    }
}
