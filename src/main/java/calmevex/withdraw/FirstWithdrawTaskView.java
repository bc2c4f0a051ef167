/*
 * Shows a first-withdrawal task card whose single button either earns video coins through a reward
 * video or submits a withdrawal. refresh compares the user's video coins with the available amount
 * option and sets coinsEnough, the progress text, the enabled flag and the button icon, and starts
 * the background blink while the user has not withdrawn. A click branches on coinsEnough: when
 * short it checks task 36's daily limit and plays a reward video whose close callback claims the
 * coins and calls refresh again; otherwise requestWithdraw runs its checks, shows withdrawDialog
 * and passes the result to FirstWithdrawRequestListener, which works on this view's public fields.
 * createView must run first, because it assigns every view that the other methods use.
 */
package calmevex.withdraw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.TextFormatter;
import calmevex.dialog.AchievementDialog;
import calmevex.utils.DeviceChecker;
import calmevex.reward.RewardVideoRequest;
import calmevex.request.GameWithdrawalsRequest;

/**
 * 首次提现任务：视频币不足时看奖励视频获取，满足后申请提现
 */
public class FirstWithdrawTaskView extends BaseTaskView {

    public TextView titleView;
    public TextView rewardView;
    public TextView needVideoCoinView;
    public TextView progressValueView;
    public ProgressBar progressBar;
    public TextView actionButton;
    /**
     * Set only by refresh, and false both when video coins are short and when no amount option
     * exists, so clicks act on the state from the last refresh.
     */
    public boolean coinsEnough;

    public ImageView handImage;

    public AnimationDrawable handAnimation;

    public View taskBgView;

    /**
     * Zero means blinking has not started yet; after that it counts ticks, and its parity picks
     * the colour.
     */
    public int blinkCount;
    public LYRewardVideoView rewardVideoView;
    /**
     * Cleared when the ad shows and set when the video finishes, so closing an ad early claims
     * nothing.
     */
    public boolean rewardCompleted;

    public FirstWithdrawTaskView(Context context) {
        super(context);
        tag = FirstWithdrawTaskView.class.getSimpleName();
    }

    public FirstWithdrawTaskView(Context context, int style) {
        super(context, style);
        tag = FirstWithdrawTaskView.class.getSimpleName();
    }

    /**
     * Target for the hand pointer. The button when coins are short, or when coins suffice and this
     * user has not withdrawn yet; otherwise null, and showHandPointer shows no hand.
     */
    @Override
    public View getHandTarget(){
        if(coinsEnough){
            if(!LYGameTaskManager.getInstance().getUserInfo().isWithdrawals) return actionButton;
            return null;
        }else{
            return actionButton;
        }
    }

    @Override
    public void createView() {
        int layoutId = R.layout.ly_main_task_first_withdrawals_layout;
        // Any style other than 1 uses the default layout.
        if(style == 1) layoutId = R.layout.ly_main_task_first_withdrawals_layout_new;
        LYLog.d(tag , "getLayoutId: " + style);
        view = inflater.inflate(layoutId, null);
        titleView = view.findViewById(R.id.tv_title);
        rewardView = view.findViewById(R.id.tv_reward);
        needVideoCoinView = view.findViewById(R.id.need_video_coin);
        progressValueView = view.findViewById(R.id.tv_progressbar_value);
        progressBar = view.findViewById(R.id.progressBar);
        actionButton = view.findViewById(R.id.tv_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopHandAnimation();
                if (coinsEnough) {
                    LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getAvailableGameAmountInfo();
                    // Checked again at click time instead of relying on refresh; if there is no
                    // amount option or the user has already withdrawn, this stops with the
                    // new-user toast.
                    if(amountInfo == null || LYGameTaskManager.getInstance().getUserInfo().isWithdrawals){
                        LYToastUtils.show(context, "仅限新用户提现");
                        return;
                    }
                    // The arguments are, in order, the required video coins, the coin amount and
                    // the option id.
                    requestWithdraw(amountInfo.videoCoinNeed, amountInfo.coin, amountInfo.withdrawals_id);
                } else {

                    // 36: 视频币任务
                    LYTaskInfo video_taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
                    boolean video_task_available;
                    // A missing task entry counts as used up, and so does a count at its maximum,
                    // for example 3 of 3.
                    if(video_taskInfo == null) video_task_available = false;
                    else video_task_available = video_taskInfo.count < video_taskInfo.max;
                    if (!video_task_available) {
                        LYToastUtils.show(context, "今日视频币获取次数已达上限");
                        return;
                    }
                    showRewardVideo();
                }
            }
        });
        taskBgView = view.findViewById(R.id.ll_task_bg);
        handImage = view.findViewById(R.id.iv_hand);
        // The cast needs the hand image's background to be an AnimationDrawable.
        handAnimation = (AnimationDrawable) handImage.getBackground();
    }

    @Override
    public void showHandPointer() {
        // The hand is hidden first, so each early return below leaves it hidden.
        stopHandAnimation();
        if (!enabled) return;

        View handTarget = getHandTarget();
        if (handTarget == null) return;

        int top = handTarget.getTop();
        int left = handTarget.getLeft();

        // The hand is placed 45dp right of and 50dp below the button's top-left corner, taken in
        // its parent's coordinates; the cast needs FrameLayout parameters.
        if (handTarget == actionButton) {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handImage.getLayoutParams();
            layoutParams.leftMargin = left + LYDeviceUtils.dip2px(context, 45);
            layoutParams.topMargin = top + LYDeviceUtils.dip2px(context, 50);
            handImage.setLayoutParams(layoutParams);

            handImage.setVisibility(View.VISIBLE);
            handAnimation.start();
        }
    }

    // 任务背景红紫交替闪烁
    public Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // sendEmptyMessage sets arg1 to 0, so every tick this loop sends passes this check.
            if(msg.arg1 != 0) return;
            blinkCount++;
            // The first tick makes the count 1 and turns the background purple, then red and
            // purple alternate every 300 ms.
            if(blinkCount % 2 == 0){
                taskBgView.setBackgroundResource(R.drawable.shape_main_task_red_bg);
            }else{
                taskBgView.setBackgroundResource(R.drawable.shape_main_task_purple_bg);
            }
            // Pending ticks are removed first so at most one stays queued, even when refresh
            // restarts the loop.
            blinkHandler.removeMessages(0);
            blinkHandler.sendEmptyMessageDelayed(0, 300);
        }
    };

    @Override
    public void refresh() {
        LYLog.d(tag, "updateView");
        if(taskItem != null){
            titleView.setText(taskItem.title);
            TextFormatter.setText(TextFormatter.startBuilder(""), taskItem.reward, "元", rewardView);
        }
        LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
        LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getAvailableGameAmountInfo();
        // Starts true and is cleared when the video coins are short or when no amount option
        // exists.
        coinsEnough = true;
        if(amountInfo != null){
            int needVideoCoin = amountInfo.videoCoinNeed;
            int currentVideoCoin = userInfo.video_coin;
            if (needVideoCoin > currentVideoCoin) {
                coinsEnough = false;
                int lackVideoCoin = needVideoCoin - currentVideoCoin;
                SpannableString videoCoinSpannable = new SpannableString(TextFormatter.startBuilder("还需").append(lackVideoCoin).append("视频币").toString());
                // The red span covers only the digits after the two-character prefix: a shortfall
                // of 15 gives "还需15视频币" with characters 2 to 4 coloured.
                videoCoinSpannable.setSpan(new ForegroundColorSpan(Color.RED), 2, 2 + String.valueOf(lackVideoCoin).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                needVideoCoinView.setText(videoCoinSpannable);
                // This is an integer percentage, so 30 of 50 coins gives 60.
                int rate = currentVideoCoin * 100 / needVideoCoin;
                progressBar.setProgress(rate);
                progressValueView.setText(currentVideoCoin + "/" + needVideoCoin);
            } else {
                needVideoCoinView.setText("视频币已满足提现");
                progressBar.setProgress(100);
                progressValueView.setText(needVideoCoin + "/" + needVideoCoin);
            }
        }else{
            coinsEnough = false;
        }
        // A short user can always press the button to earn coins; once coins suffice, it is
        // enabled only until the first withdrawal.
        enabled = false;
        if(coinsEnough){
            enabled = !LYGameTaskManager.getInstance().getUserInfo().isWithdrawals;
            actionButton.setBackgroundResource(iconReceive);
        }else{
            enabled = true;
            actionButton.setBackgroundResource(icon);
        }
        // The zero check starts the loop only once, even when refresh runs many times.
        if (blinkCount == 0 && canWithdrawFirst()) {
            blinkHandler.removeMessages(0);
            blinkHandler.sendEmptyMessage(0);
        }
        LYLog.d(tag, TextFormatter.startBuilder("action按钮是否显示: ").append(actionButton.getVisibility() == View.VISIBLE).toString());
    }

    /**
     * 隐藏手指
     */
    public final void stopHandAnimation() {
        // The null guards allow a call before createView has assigned the views.
        if (handImage == null) return;
        if (handAnimation == null) return;
        handAnimation.stop();
        handImage.setVisibility(View.INVISIBLE);
    }

    public boolean canWithdrawFirst() {
        return !LYGameTaskManager.getInstance().getUserInfo().isWithdrawals;
    }

    public final void showRewardVideo() {
        String adId = AdSlotConfig.getAdId(context, "reward_video");
        LYRewardVideoView.OnRewardVideoListener rewardVideoListener = new LYRewardVideoView.OnRewardVideoListener() {
            @Override
            public void onAdShow() {
                // Reset on each show, so a completion from an earlier ad does not count for this
                // one.
                rewardCompleted = false;
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_play);
            }

            @Override
            public void onVideoComplete() {
                rewardCompleted = true;
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_complete);
                // The daily and achievement reward-video tasks are committed as soon as the video
                // finishes, before and apart from the coin claim on close.
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commitTask(context);
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commitTask(context);
            }

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onAdLoadSucceed() {
                // The ad is shown as soon as it finishes loading; a failed load shows nothing and
                // gives no message.
                rewardVideoView.showVideo();
            }

            @Override
            public void onAdLoadFail(String msg) {

            }

            @Override
            public void onAdClose() {
                if (rewardCompleted) {
                    // 广告播放完成，领取视频币
                    RewardVideoRequest rewardVideoRequest = new RewardVideoRequest(context);
                    // The claim goes to task 36 with the key "video_coin_" followed by the user
                    // id; success refreshes the card before the dialog opens.
                    rewardVideoRequest.commitTask(36, TextFormatter.build(TextFormatter.startBuilder("video_coin_").append(LYGameTaskManager.getInstance().getUserInfo().user_id)), new RewardVideoRequest.AdResultListener() {
                        @Override
                        public void onSuccess(int taskType, int amount) {
                            refresh();
                            LYGameTaskManager.getInstance().showSelectionDialog(context, 1, false, new AchievementDialog.AchievementDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirming the selection dialog opens the withdraw screen.
                                    LYGameTaskManager.getInstance().showWithdraw(context, null);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, String error) {
                            LYToastUtils.show(context, error);
                        }
                    });
                }
            }
        };
        // The cast needs the view's context to be an Activity.
        rewardVideoView = new LYRewardVideoView((Activity) context, adId, rewardVideoListener);
        // Only starts loading; playback begins in onAdLoadSucceed.
        rewardVideoView.loadRewardVideoAd(true, false);
    }

    public final void requestWithdraw(int needVideoCoin, int needCoin, int id) {
        // The checks run in order: balances, frozen account, abnormal device, then the WeChat
        // openid. The first check that fails shows a message or the binding prompt and returns,
        // before the button is disabled.
        if(needVideoCoin > LYGameTaskManager.getInstance().getUserInfo().video_coin || needCoin > LYGameTaskManager.getInstance().getUserInfo().coin){
            LYToastUtils.show(context, "完成以下任务可提现~");
            return;
        }
        if(LYGameTaskManager.getInstance().getUserInfo().status == LYUserInfo.user_status_freeze){
            LYToastUtils.show(context, "账户异常");
            return;
        }
        if(DeviceChecker.isAbnormal(context)){
            LYToastUtils.show(context, "设备异常");
            return;
        }
        if(TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)){
            LYGameTaskManager.getInstance().showBindingWeChat(context);
            return;
        }
        // Disabling the button blocks repeat submissions; the listener re-enables it only when the
        // request fails.
        actionButton.setEnabled(false);
        withdrawDialog = new ProgressDialog(context);
        withdrawDialog.setMessage("提现中");
        withdrawDialog.show();
        GameWithdrawalsRequest.Impl request = new GameWithdrawalsRequest.Impl(context);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        request.withdrawalsId = id;
        // The listener's second argument is the coin amount; it lands in its coin field and is
        // later passed to showAmountDialog.
        request.copy().request(new FirstWithdrawRequestListener(this, needCoin));
    }

    /**
     * A new dialog is created for each request, and FirstWithdrawRequestListener dismisses it on
     * both success and failure.
     */
    public ProgressDialog withdrawDialog;

}
