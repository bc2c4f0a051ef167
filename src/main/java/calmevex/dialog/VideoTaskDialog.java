/*
 * Runs the video-coin task as a small state machine. The action button starts a reward video,
 * claims single coins once the video was watched to the end, or claims triple coins once the extra
 * withdrawal is unlocked. Listeners report back through setRewarded, setRewardPending,
 * setLoadingState and setWithdrawalsState, and startTask(4) begins the unlock request. refreshView
 * derives the description, label and enabled state from state, rewarded, withdrawalsUnlocked,
 * loading and task 36's count/max.
 */
package calmevex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYTaskInfo;

import calmevex.request.WithdrawalsExtraRequest;
import calmevex.reward.RewardVideoRequest;

/**
 * The video task: a reward video watched to the end earns its video coins (task 36); clicking the
 * ad during the video (RewardVideoListener) unlocks an extra withdrawal and earns three times the
 * coins (ExtraWithdrawRequestListener, then ExchangeCallback).
 */
public class VideoTaskDialog extends LYBaseDialog implements View.OnClickListener {
    public static VideoTaskDialog instance;
    public ProgressDialog loadingDialog;
    public LYRewardVideoView mRewardVideoView;
    public RewardCallback rewardCallback;
    public TextView titleText;
    public TextView descText;
    public TextView actionText;
    /** The ad was clicked during the current video. */
    public boolean rewardPending;
    /** The current video was watched to the end. */
    public boolean rewarded;
    public boolean loading;
    public boolean withdrawalsUnlocked;
    /** 0 idle, 2 a reward video is on, 4 the extra withdrawal is being unlocked. */
    public int state;

    public interface RewardCallback {
        void onFinish();
    }

    public VideoTaskDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("请稍候");
        loadingDialog.setCancelable(false);
        refreshView();
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_video_task, null);
        titleText = view.findViewById(R.id.tv_title);
        descText = view.findViewById(R.id.tv_desc);
        actionText = view.findViewById(R.id.tv_action);
        actionText.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    /**
     * setRewarded refreshes the view because rewarded changes the button label. setRewardPending
     * does not, since refreshView never reads that flag.
     */
    public static void setRewarded(VideoTaskDialog dialog, boolean rewarded) {
        dialog.rewarded = rewarded;
        dialog.refreshView();
    }

    public static void setRewardPending(VideoTaskDialog dialog, boolean pending) {
        dialog.rewardPending = pending;
    }

    public void setLoadingState(boolean loading) {
        this.loading = loading;
        refreshView();
    }

    public void setWithdrawalsState(boolean unlocked) {
        withdrawalsUnlocked = unlocked;
        refreshView();
    }

    public void refreshView() {
        LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
        // With no task 36 in the map the progress suffix is empty; otherwise a line with
        // count/max, such as 2/5, is appended.
        String progress = info == null ? "" : "\n今日视频币任务：" + info.count + "/" + info.max;
        descText.setText(withdrawalsUnlocked ? "已解锁1次额外提现机会" + progress
                : "观看完整视频可获得视频币，观看时点击广告可额外解锁1次提现机会并获得3倍视频币" + progress);
        // Label priority is: an unlocked withdrawal, then a finished video while state is 2, else
        // the start label. For example, state 2 with rewarded true and no unlock shows the
        // single-coin claim. loading disables the button whatever the label.
        actionText.setText(withdrawalsUnlocked ? "领取3倍视频币" : state == 2 && rewarded ? "领取视频币" : "看视频");
        actionText.setEnabled(!loading);
    }

    /** Step 2 plays a reward video; step 4 (the ad was clicked) unlocks an extra withdrawal. */
    public void startTask(int step) {
        // Step 2 clears rewarded and rewardPending so the previous video's result cannot count for
        // the new one. The video view is replaced on each start, and the cast needs an Activity
        // context.
        state = step;
        if (step == 2) {
            rewarded = false;
            rewardPending = false;
            mRewardVideoView = new LYRewardVideoView((Activity) mContext, AdSlotConfig.getAdId(mContext, AdSlotConfig.reward_video), new RewardVideoListener(this));
            mRewardVideoView.loadRewardVideoAd(true, false);
        } else if (step == 4) {
            // Step 4 disables the button and shows the blocking progress dialog before the unlock
            // request. Other step values only record the state.
            setLoadingState(true);
            loadingDialog.show();
            WithdrawalsExtraRequest params = new WithdrawalsExtraRequest.WithdrawalsExtraRequestDefault(mContext);
            params.token = LYGameTaskManager.getInstance().getUserInfo().token;
            new WithdrawalsExtraRequest(mContext, params).request(new ExtraWithdrawRequestListener(this));
        }
        refreshView();
    }

    /** Claims the video coins of the watched video, times multiple. */
    public void handleReward(int multiple) {
        setLoadingState(true);
        loadingDialog.show();
        // Task 36 is claimed with a key built from the user id. The multiple is 1 after a plain
        // video and 3 after the unlock.
        new RewardVideoRequest(mContext).requestReward(36, "video_coin_multi_" + LYGameTaskManager.getInstance().getUserInfo().user_id, multiple, new ExchangeCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (!loading) {
            if (withdrawalsUnlocked) {
                handleReward(3);
            } else if (state == 2 && rewarded) {
                handleReward(1);
            } else {
                startTask(2);
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        // The progress dialog is dismissed with this one, so it does not stay on screen over a
        // pending request.
        loadingDialog.dismiss();
    }
}
