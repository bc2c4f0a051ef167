/*
 * Shows the exclusive withdrawal task card and drives both of its actions from one button. refresh
 * compares the user's video coins with the need in the special amount info, fills the progress
 * views and sets canWithdraw, which the click handler reads. When canWithdraw is true, the handler
 * checks the medal and the daily quota and calls withdraw; when it is false, it either reports
 * that today's video-coin tasks are done or starts a reward video. withdraw checks balances,
 * WeChat binding, account status, device and captcha count before showing the captcha dialog. A
 * finished reward video reports its tasks, and closing it submits task 36 and refreshes.
 */
package calmevex.withdraw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.callback.RewardVideoCallback;
import calmevex.utils.DeviceChecker;
import calmevex.dialog.AchievementDialog;
import calmevex.dialog.CaptchaDialog;
import calmevex.reward.RewardVideoRequest;

/**
 * 专享提现任务视图.
 */
public class VipWithdrawView extends BaseTaskView {
    public TextView tvTitle, tvReward, actionButton, tvNeedCoin, tvProgressText, tvProgressValue;
    public ProgressBar progressBar;
    /**
     * Reloaded on every refresh. If it is null while canWithdraw is true, a click does nothing.
     */
    public LYGameAmountInfo amountInfo;
    /**
     * Replaced on each startRewardVideo call; onAdLoadSucceed shows whichever instance was created
     * last.
     */
    public LYRewardVideoView rewardVideo;
    /**
     * Cleared when an ad shows and set when its video completes. onAdClose submits the reward only
     * when this is true, so closing the ad early earns nothing.
     */
    public boolean rewardEarned;
    /**
     * Written only by refresh. It stays true when amountInfo is null, because only a video-coin
     * shortfall clears it.
     */
    public boolean canWithdraw;
    /**
     * Created by WithdrawFlowCallback just before the withdrawal request and dismissed by
     * VipWithdrawRequestListener.
     */
    public ProgressDialog progressDialog;

    public VipWithdrawView(Context context) {
        super(context);
        tag = VipWithdrawView.class.getSimpleName();
    }


    @Override
    public void createView() {
        view = inflater.inflate(R.layout.ly_main_task_vip_withdrawals_layout, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvReward = view.findViewById(R.id.tv_reward);
        actionButton = view.findViewById(R.id.tv_action);
        // The handler branches on canWithdraw as the last refresh left it, not on live balances;
        // withdraw re-checks the balances itself.
        actionButton.setOnClickListener(new View.OnClickListener() {
            // When canWithdraw is true and amountInfo is loaded, a medal containing the checked
            // text leads to the upgrade dialog. A max of zero stops with a toast, and any other
            // case calls withdraw with the need, the coupon amount and the id. When canWithdraw is
            // false, the video-coin branch runs.
            @Override
            public void onClick(View v) {
                // 检查是否能够提现
                if (canWithdraw) {
                    // 检查提现金额信息
                    if (amountInfo != null) {
                        // 检查用户等级
                        if (LYGameTaskManager.getInstance().getUserInfo().user_medal.contains("青铜")) {
                            // 用户等级未满足
                            LYToastUtils.show(context, "用户等级未满足");
                            // 显示升级对话框
                            LYGameTaskManager.getInstance().showUpgradeDialog(context);
                        } else {
                            // 检查今日专享次数
                            if (amountInfo.max == 0) {
                                // Only a max of exactly zero stops the flow here. Any other value,
                                // including a negative one, goes on to withdraw.
                                LYToastUtils.show(context, "当日专享次数已用完");
                                return;
                            }
                            // 提现
                            withdraw(amountInfo.videoCoinNeed, amountInfo.coin, amountInfo.withdrawals_id);
                        }
                    }
                } else {
                    // 检查视频币任务是否已做完
                    LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
                    // Entry 36 is the task that onAdClose submits. Entry 39 only matters when
                    // location is allowed.
                    LYTaskInfo extraVideoTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
                    boolean videoTasksDone = false;
                    // With location allowed, both tasks must reach their max to count as done;
                    // otherwise only entry 36 counts. A missing entry counts as done. For example,
                    // 36 at 5 of 5 with 39 at 2 of 3 is not done, so a video is offered.
                    if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                        if (taskInfo == null || extraVideoTaskInfo == null || (taskInfo.count >= taskInfo.max
                                && extraVideoTaskInfo.count >= extraVideoTaskInfo.max)) {
                            videoTasksDone = true;
                        }
                    } else {
                        if (taskInfo == null || taskInfo.count >= taskInfo.max) {
                            videoTasksDone = true;
                        }
                    }
                    // 视频币任务已做完时提示用户
                    if (videoTasksDone) {
                        LYToastUtils.show(context, "今日视频币任务已做完，玩游戏有几率获得视频币哦~");
                    } else {
                        // With a remaining count, the progress dialog decides whether to play with
                        // or without the luck hint. Otherwise the video plays straight away with
                        // mode 0.
                        if (LYUserCacheUtils.getRemainingCount() > 0) {
                            // 显示进度对话框
                            LYGameTaskManager.getInstance().showVideoCoinTipDialog(context, false, 0, new RewardVideoCallback() {
                                @Override
                                public void onPlayVideo() {
                                    // 开始播放视频
                                    startRewardVideo(0);
                                }

                                @Override
                                public void onRefresh() {
                                    // 刷新页面
                                    refresh();
                                }

                                @Override
                                public void onPlayVideoNoLuck() {
                                    // 开始播放视频
                                    startRewardVideo(1);
                                }
                            });
                        } else {
                            // With no remaining count, no dialog is shown and mode 0 means no
                            // delayed luck toast.
                            startRewardVideo(0);
                        }
                    }
                }
            }
        });

        tvNeedCoin = view.findViewById(R.id.need_video_coin);
        tvProgressText = view.findViewById(R.id.progress_text);
        tvProgressValue = view.findViewById(R.id.tv_progressbar_value);
        progressBar = view.findViewById(R.id.progressBar);
    }

    /**
     * Must run after createView, because it writes to the views found there. It also reloads
     * amountInfo, which the click handler and withdraw path depend on.
     */
    @Override
    public void refresh() {
        // 刷新任务信息
        if (taskItem != null) {
            tvTitle.setText(taskItem.title);


            tvReward.setText(taskItem.reward + "元");

        }
        // Starts true on every call; only the shortfall branch below clears it.
        canWithdraw = true;
        LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
        amountInfo = LYGameTaskManager.getInstance().getSpecialGameAmountInfo();
        if (amountInfo != null) {
            int coinNeeded = amountInfo.videoCoinNeed;
            int userCoin = userInfo.video_coin;

            // 检查视频币是否满足提现要求
            if (coinNeeded > userCoin) {
                canWithdraw = false;

                // 计算还差的视频币数量
                int remainingCoins = coinNeeded - userCoin;
                // The highlight span starts at index 2 because the text prefix is two characters
                // long. It ends after the digits, so with remainingCoins 12 the span covers
                // indices 2 to 4 and colors just "12".
                String text = "还需" + remainingCoins + "视频币";

                SpannableString spannableString = new SpannableString(text);
                // 设置高亮颜色
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 2, String.valueOf(remainingCoins).length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // 显示还需视频币数量
                tvNeedCoin.setText(spannableString);

                // 计算提现进度百分比
                int progress = (userCoin * 100) / coinNeeded;

                // 更新进度条和进度文本
                progressBar.setProgress(progress);
                // The percentage comes from truncating integer division. For example, 37 coins
                // against 120 needed gives 3700 / 120 = 30, which is used for both the bar and
                // this text, while the value line shows 37/120.
                tvProgressText.setText(context.getResources().getString(R.string.progressBar_progress, userCoin == 0 ? 0 : progress));
                tvProgressValue.setText(userCoin + "/" + coinNeeded);
            } else {
                // 显示视频币已满足提现的信息
                tvNeedCoin.setText("视频币已满足提现");

                // 更新进度条和进度文本
                progressBar.setProgress(100);
                tvProgressText.setText(context.getResources().getString(R.string.progressBar_progress, 100));
                // Shows need/need even when the user holds more, so 150 coins against a need of
                // 120 displays 120/120.
                tvProgressValue.setText(coinNeeded + "/" + coinNeeded);
            }
        }

        // The background signals which branch the next click takes: receive for withdraw, go for
        // earning video coins.
        if (canWithdraw) {
            actionButton.setBackgroundResource(R.drawable.btn_task_receive);
        } else {
            actionButton.setBackgroundResource(R.drawable.btn_task_go);
        }
    }

    /**
     * 开始播放奖励视频.
     *
     * @param mode 为1时，广告展示后提示未获得幸运名额
     */
    public final void startRewardVideo(int mode) {
        // The cast requires the view's context to be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity) context;
        // The ad unit id is looked up under the reward_video slot key on every call, and a new
        // player is built for each play.
        String codeId = AdSlotConfig.getAdId(context, "reward_video");
        LYRewardVideoView.OnRewardVideoListener adListener = new LYRewardVideoView.OnRewardVideoListener() {
            // The ad is shown as soon as it loads, so there is no separate step to trigger
            // playback.
            @Override
            public void onAdLoadSucceed() {
                // 展示广告
                rewardVideo.showVideo();
            }

            @Override
            public void onAdLoadFail(String s) {

            }

            @Override
            public void onAdShow() {
                // Reset on each show so that an earlier completion cannot carry over into this
                // ad's close.
                rewardEarned = false;
                // 上报日志
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_play);

                // 延迟提示未获得幸运名额
                if (mode == 1) {
                    // The no-argument Handler binds to the Looper of the thread running onAdShow.
                    // The toast is posted 500 ms later so it appears over the playing ad.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            LYToastUtils.show(context, "未获得幸运名额，观看完本视频可获得1个视频币", Toast.LENGTH_LONG);
                        }
                    }, 500);

                }
            }

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onVideoComplete() {
                // Set before the task reports below. It is what allows onAdClose to submit the
                // reward.
                rewardEarned = true;
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_complete);
                // 每日任务和成就任务的上报逻辑
                LYTaskCommitUtils.getInstance()
                        .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO)
                        .commitTask(context);
                // A second chain, just like the daily one before it, reports the reward video to
                // the achievement task.
                LYTaskCommitUtils.getInstance()
                        .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO)
                        .commitTask(context);
            }

            @Override
            public void onAdClose() {
                // Only a video that reached onVideoComplete since the last show leads to a reward
                // submission.
                if (rewardEarned) {
                    RewardVideoRequest request = new RewardVideoRequest(context);
                    // The key joins the prefix and the user id, so user 1001 gives
                    // video_coin_1001.
                    StringBuilder sb = new StringBuilder("video_coin_");
                    sb.append(LYGameTaskManager.getInstance().getUserInfo().user_id);
                    // Submits task entry 36, the same entry that the done checks in the click
                    // handler and in withdraw read.
                    request.commitTask(36, sb.toString(), new RewardVideoRequest.AdResultListener() {
                        @Override
                        public void onSuccess(int taskType, int amount) {
                            // Re-runs refresh so the card shows the new video coin count and
                            // canWithdraw may become true.
                            refresh();
                            // After a successful submission, confirming the selection dialog opens
                            // the withdraw page.
                            LYGameTaskManager.getInstance().showSelectionDialog(context, 1, false, new AchievementDialog.AchievementDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    LYGameTaskManager.getInstance().showWithdraw(context, null);
                                }
                            });
                        }


                        @Override
                        public void onFailure(int code, String message) {
                            // On failure, the server message is toasted and the card is not
                            // refreshed.
                            LYToastUtils.show(context, message);
                        }
                    });
                }
            }
        };
        rewardVideo = new LYRewardVideoView(activity, codeId, adListener);
        // Loading is asynchronous. Playback starts from onAdLoadSucceed, not from this call.
        rewardVideo.loadRewardVideoAd(true, false);
    }

    /**
     * The checks run in order: video coins, coupons, WeChat openid, frozen status, device, and
     * captcha count. The first check that fails handles its own case and stops the flow. Values
     * are compared against the live cached user info, not the figures the last refresh used.
     */
    public final void withdraw(int videoCoinNeeded, int redCoinsNeed, int withdrawId) {
        // 检查用户是否有足够的视频币
        if (videoCoinNeeded <= LYGameTaskManager.getInstance().getUserInfo().video_coin) {
            // 检查用户是否有足够的红包券
            if (redCoinsNeed <= LYGameTaskManager.getInstance().getUserInfo().coin) {
                // 检查用户是否绑定了微信
                if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
                    // 显示绑定微信对话框
                    LYGameTaskManager.getInstance().showBindingWeChat(context);
                } else {
                    // 检查用户账户状态
                    if (LYGameTaskManager.getInstance().getUserInfo().status == LYUserInfo.user_status_freeze) {
                        LYToastUtils.show(context, "账户异常");
                    } else {
                        // 判断设备异常
                        if (DeviceChecker.isAbnormal(context)) {
                            LYToastUtils.show(context, "设备异常");
                        } else {
                            // 重置验证次数
                            CaptchaDialog.resetOnNewDay(context);
                            // 检查验证次数是否超过3次
                            if (CaptchaDialog.getVerifyCount(context) < 3) {
                                // 验证通过后执行提现
                                CaptchaDialog verifyDialog = new CaptchaDialog(context, new CaptchaVerifyCallback(this, redCoinsNeed, withdrawId));
                                // 显示验证对话框
                                verifyDialog.show();
                            } else {
                                // Reached when the day's captcha count is 3 or more after the
                                // new-day reset. With fewer, such as 2, the dialog is shown
                                // instead, and its CaptchaVerifyCallback carries redCoinsNeed and
                                // withdrawId forward.
                                LYToastUtils.show(context, "帐号异常,未通过验证");
                            }
                        }
                    }
                }
            } else {
                // 红包券不足
                LYGameTaskManager.getInstance().showAchievement(context, 2);
                // For a coupon shortfall, the achievement dialog is opened with 2 and then a toast
                // explains how to earn coupons.
                LYToastUtils.show(context, "红包券不足，完成日常任务可获得大量红包券~");


            }
        } else {
            // 获取任务信息
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
            // The done rule here matches the click handler: both entries must be full when
            // location is allowed, and a missing entry counts as done.
            LYTaskInfo extraVideoTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
            // 检查视频币任务是否已做完
            boolean needShowTips;
            if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                needShowTips = taskInfo == null || extraVideoTaskInfo == null
                        || (taskInfo.count >= taskInfo.max
                        && extraVideoTaskInfo.count >= extraVideoTaskInfo.max);
            } else {
                needShowTips = taskInfo == null || taskInfo.count >= taskInfo.max;
            }
            // 视频币任务已做完时提示用户
            if (needShowTips) {
                // When the tasks are done there is no video to offer, so only a toast is shown.
                LYToastUtils.show(context, "视频币不足");
            } else {
                // 显示进度对话框
                LYGameTaskManager.getInstance().showVideoCoinTipDialog(context, true, videoCoinNeeded - LYGameTaskManager.getInstance().getUserInfo().video_coin
                        , new RewardVideoCallback() {
                            // The tip dialog received true and the shortfall, so a need of 120
                            // with 90 held passes 30. Its callbacks use the same modes as the
                            // click handler: 0 plays plainly and 1 adds the delayed luck toast.
                            @Override
                            public void onPlayVideo() {
                                // 开始播放视频
                                startRewardVideo(0);
                            }

                            // Lets the dialog re-run refresh so the card matches any balance
                            // change.
                            @Override
                            public void onRefresh() {
                                // 刷新页面
                                refresh();
                            }

                            @Override
                            public void onPlayVideoNoLuck() {
                                // 开始播放视频
                                startRewardVideo(1);
                            }
                        });
            }
        }
    }

}
