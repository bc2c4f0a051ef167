/*
 * Handles the result of a reward video for the retained-ad fragment. On success it marks the
 * matching reward step done, reports it, redraws the list and shows the award; on either outcome
 * it clears the pending ad and task id.
 */
package calmevex.callback;

import com.jalbero.tasks.fragment.LYRetainedAdFragment;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.dialog.RewardToaster;
import calmevex.report.AdTaskReporter;
import calmevex.reward.RewardVideoRequest;

// 广告奖励回调
public class AdResultCallback implements RewardVideoRequest.AdResultListener {

    public final LYRetainedAdFragment fragment;

    public AdResultCallback(LYRetainedAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int adType, int awardAmount) {
        // Ids 23 to 26 map to the four step flags, e.g. taskId 25 sets thirdDone; any other id
        // sets no flag but is still reported.
        if (this.fragment.taskId == 23) {
            this.fragment.retainedAd.rewardState.firstDone = true;
        } else if (this.fragment.taskId == 24) {
            this.fragment.retainedAd.rewardState.secondDone = true;
        } else if (this.fragment.taskId == 25) {
            this.fragment.retainedAd.rewardState.thirdDone = true;
        } else if (this.fragment.taskId == 26) {
            this.fragment.retainedAd.rewardState.fourthDone = true;
        }
        AdTaskReporter.report(this.fragment.reportContext, this.fragment.retainedAd);
        this.fragment.adapter.notifyDataSetChanged();
        RewardToaster.show(this.fragment.toastContext, awardAmount);
        // The reset comes only after reporting, since the report reads retainedAd; -1 means no
        // task is pending.
        this.fragment.retainedAd = null;
        this.fragment.taskId = -1;
    }

    @Override
    public void onFailure(int adType, String errorMsg) {
        LYToastUtils.show(LYRetainedAdFragment.getTaskContext(this.fragment), errorMsg);
        this.fragment.retainedAd = null;
        this.fragment.taskId = -1;
    }
}
