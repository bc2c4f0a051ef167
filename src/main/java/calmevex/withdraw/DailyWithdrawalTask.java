/*
 * Shows one daily-withdrawal card and runs the withdrawal flow behind its button. refresh compares
 * the user's video coins with what the available withdrawal needs, then sets canWithdraw, the
 * progress views and the button background. A tap either runs tryWithdraw's checks or, when coins
 * are short, offers a rewarded video. Closing a fully watched video commits task 36 and calls
 * refresh again. tryWithdraw ends by opening a CaptchaDialog whose VerifyCallback hands off to
 * CacheCallback and WithdrawRequestListener, which read and write this view's public fields.
 */
package calmevex.withdraw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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

public class DailyWithdrawalTask extends BaseTaskView {

    public TextView titleText;
    public TextView rewardText;
    public TextView actionButton;
    public TextView needCoinText;
    public TextView progressText;
    public ProgressBar progressBar;
    public TextView progressValueText;
    public ProgressDialog progressDialog;
    /**
     * Starts true, so a tap before the first refresh goes down the withdraw branch. refresh sets
     * it back to true and clears it only when video coins are short.
     */
    public boolean canWithdraw = true;

    public DailyWithdrawalTask(Context context) {
        super(context);
        tag = DailyWithdrawalTask.class.getSimpleName();
    }

    @Override
    public void createView() {
        // Inflated with no parent view, so the layout is not attached to anything here.
        view = inflater.inflate(R.layout.ly_main_task_daily_withdrawals_layout, null);

        titleText = view.findViewById(R.id.tv_title);
        rewardText = view.findViewById(R.id.tv_reward);
        actionButton = view.findViewById(R.id.tv_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag reflects the last refresh, not live values. tryWithdraw checks the
                // video coins again against the current user info.
                if (canWithdraw) {
                    // Only a limit of exactly zero stops the tap here. WithdrawRequestListener
                    // lowers the limit by one after each successful withdrawal.
                    if (LYGameTaskManager.getInstance().getUserInfo().withdrawals_limit == 0) {
                        LYToastUtils.show(context, "今日提现次数已达上限，提升等级可增加提现次数");
                        return;
                    }
                    LYGameAmountInfo info = LYGameTaskManager.getInstance().getAvailableGameAmountInfo();
                    // When there is no available withdrawal, the tap does nothing.
                    if (info != null) {
                        tryWithdraw(info.videoCoinNeed, info.coin, info.withdrawals_id);
                    }
                } else {
                    LYTaskInfo taskVideo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
                    LYTaskInfo taskVideoAchievement = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);

                    boolean canDo;
                    // With location allowed, tasks 36 and 39 must both exist and at least one must
                    // still have room. Without it, only task 36 counts. For example, 36 at count 5
                    // of max 5 and 39 at 2 of 10 gives true with location allowed and false
                    // without.
                    if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                        canDo = (taskVideo != null && taskVideoAchievement != null) &&
                                (taskVideo.count < taskVideo.max || taskVideoAchievement.count < taskVideoAchievement.max);
                    } else {
                        canDo = taskVideo != null && taskVideo.count < taskVideo.max;
                    }
                    if (canDo) {
                        // With a positive lucky count, the tip dialog's callbacks pick mode 0 or
                        // mode 1. Otherwise the video plays at once in mode 0.
                        if (LYUserCacheUtils.getLuckyCount() > 0) {
                            LYGameTaskManager.getInstance().showVideoCoinTipDialog(context, false, 0, new RewardVideoCallback() {
                                @Override
                                public void onPlayVideo() {
                                    showRewardVideo(0);
                                }

                                @Override
                                public void onRefresh() {
                                    DailyWithdrawalTask.this.refresh();
                                }

                                @Override
                                public void onPlayVideoNoLuck() {
                                    showRewardVideo(1);
                                }
                            });
                        } else {
                            showRewardVideo(0);
                        }
                    } else {
                        LYToastUtils.show(context, "今日视频币任务已做完，玩游戏有几率获得视频币哦~");
                    }
                }
            }
        });

        needCoinText = view.findViewById(R.id.need_video_coin);
        progressText = view.findViewById(R.id.progress_text);
        progressValueText = view.findViewById(R.id.tv_progressbar_value);
        progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public void refresh() {

        if (taskItem != null) {
            titleText.setText(taskItem.title);
            rewardText.setText(taskItem.reward + "元");
        }
        // Reset first so a short state from an earlier refresh does not last. If there is no
        // available withdrawal, the flag stays true and the progress views keep whatever they
        // showed before.
        canWithdraw = true;
        LYUserInfo user = LYGameTaskManager.getInstance().getUserInfo();
        LYGameAmountInfo gameAmountInfo = LYGameTaskManager.getInstance().getAvailableGameAmountInfo();
        if (gameAmountInfo != null) {
            if (gameAmountInfo.videoCoinNeed > user.video_coin) {
                canWithdraw = false;
                // The shortfall, for example 30 needed minus 12 held gives 18.
                int videoCoinNeed = gameAmountInfo.videoCoinNeed - user.video_coin;
                SpannableString text = new SpannableString("还需" + videoCoinNeed + "视频币");
                // The span starts after the two-character prefix and covers just the digits. For a
                // shortfall of 18, the text is 还需18视频币 and characters 2 to 4 (exclusive) turn red.
                text.setSpan(new ForegroundColorSpan(Color.RED), 2, 2 + String.valueOf(videoCoinNeed).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                needCoinText.setText(text);
                // Multiplies before dividing, so the integer percentage is truncated rather than
                // always zero. For example, 7 of 30 gives 700 / 30 = 23. The divisor is above the
                // held coins, as checked above.
                int progress = user.video_coin * 100 / gameAmountInfo.videoCoinNeed;
                progressBar.setProgress(progress);
                progressText.setText(context.getResources().getString(R.string.progressBar_progress, user.video_coin == 0 ? 0 : progress));
                progressValueText.setText(user.video_coin + "/" + gameAmountInfo.videoCoinNeed);
            } else {
                needCoinText.setText("视频币已满足提现");
                progressBar.setProgress(100);
                progressText.setText(context.getResources().getString(R.string.progressBar_progress, 100));
                progressValueText.setText(gameAmountInfo.videoCoinNeed + "/" + gameAmountInfo.videoCoinNeed);
            }
        }
        // Background follows canWithdraw: receive style when enough coins are held, go style when
        // a video is still needed.
        if (canWithdraw) {
            actionButton.setBackgroundResource(R.drawable.btn_task_receive);
        } else {
            actionButton.setBackgroundResource(R.drawable.btn_task_go);
        }
    }

    /**
     * 视频广告
     */
    public boolean rewardCompleted;
    /**
     * Held in a field because the load listener calls showVideo on it. Each showRewardVideo call
     * replaces it with a new view.
     */
    public LYRewardVideoView rewardVideoView;

    /**
     * mode selects the video mode. With 1, a toast is shown 500 ms after the ad appears, saying no
     * lucky slot was won. With 0, there is no toast.
     */
    public final void showRewardVideo(final int mode) {
        // Requires the card's context to be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        String adId = AdSlotConfig.getAdId(context, "reward_video");
        LYRewardVideoView.OnRewardVideoListener onRewardVideoListener = new LYRewardVideoView.OnRewardVideoListener() {

            @Override
            public void onAdLoadSucceed() {
                // The video plays as soon as it loads. A failed load is ignored, and nothing is
                // shown.
                rewardVideoView.showVideo();
            }

            @Override
            public void onAdLoadFail(String errorMsg) {}

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onAdShow() {
                // Cleared on each showing, so only a completion during this showing lets onAdClose
                // grant the coin.
                rewardCompleted = false;
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_play);
                if (mode == 1) {
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      LYToastUtils.show(DailyWithdrawalTask.this.context, "未获得幸运名额，观看完本视频可获得1个视频币", Toast.LENGTH_LONG);
                                                  }
                                              },
                                              500);
                }
            }

            @Override
            public void onVideoComplete() {
                rewardCompleted = true;
                LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_complete);
                // Commits both the daily and the achievement reward-video tasks when the video
                // completes, before the ad is closed.
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commitTask(context);
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commitTask(context);
            }

            @Override
            public void onAdClose() {
                // Closing before completion grants nothing and sends no request.
                if (rewardCompleted) {
                    // Commits task 36 under a key built from the user id, for example video_coin_
                    // followed by that id.
                    new RewardVideoRequest(context).commitTask(36, "video_coin_" + LYGameTaskManager.getInstance().getUserInfo().user_id, new RewardVideoRequest.AdResultListener() {
                        @Override
                        public void onSuccess(int taskType, int amount) {
                            // Refreshes first so the card shows the new coin count behind the
                            // selection dialog, whose confirm opens the withdraw page.
                            refresh();
                            LYGameTaskManager.getInstance().showSelectionDialog(context, 1, false, new AchievementDialog.AchievementDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    LYGameTaskManager.getInstance().showWithdraw(context, null);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LYToastUtils.show(context, msg);
                        }
                    });
                }
            }
        };
        rewardVideoView = new LYRewardVideoView(activity, adId, onRewardVideoListener);
        rewardVideoView.loadRewardVideoAd(true, false);
    }

    /**
     * Runs checks in a fixed order: video coins, red-packet coins, WeChat openid, frozen account,
     * abnormal device, then daily captcha count. The first check that fails shows its message or
     * page and stops. Only when every check passes does the captcha dialog open.
     */
    public final void tryWithdraw(int videoCoinNeed, int coin, int withdrawId) {
        if (videoCoinNeed > LYGameTaskManager.getInstance().getUserInfo().video_coin) {
            LYTaskInfo taskVideo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
            LYTaskInfo taskVideoAchievement = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);

            boolean canDo;
            if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                canDo = (taskVideo != null && taskVideoAchievement != null) &&
                        (taskVideo.count < taskVideo.max || taskVideoAchievement.count < taskVideoAchievement.max);
            } else {
                canDo = taskVideo != null && taskVideo.count < taskVideo.max;
            }

            // The tip dialog receives the shortfall, for example 30 needed minus 12 held gives 18.
            if (canDo) {
                //"视频广告未达上限"
                LYGameTaskManager.getInstance().showVideoCoinTipDialog(context, true, videoCoinNeed - LYGameTaskManager.getInstance().getUserInfo().video_coin, new RewardVideoCallback() {
                    @Override
                    public void onPlayVideo() {
                        showRewardVideo(0);
                    }

                    @Override
                    public void onRefresh() {
                        DailyWithdrawalTask.this.refresh();
                    }

                    @Override
                    public void onPlayVideoNoLuck() {
                        showRewardVideo(1);
                    }
                });
            } else {
                //"视频广告已达上限"
                LYToastUtils.show(context, "视频币不足");
            }
        } else if (coin > LYGameTaskManager.getInstance().getUserInfo().coin) {
            // Not enough coins: opens the achievement view with argument 2 and explains how to
            // earn more.
            LYGameTaskManager.getInstance().showAchievement(context, 2);
            LYToastUtils.show(context, "红包券不足，完成日常任务可获得大量红包券~");
        } else if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
            // A null or empty openid sends the user to WeChat binding before any withdrawal.
            LYGameTaskManager.getInstance().showBindingWeChat(context);
        } else {
            if (LYUserInfo.user_status_freeze == LYGameTaskManager.getInstance().getUserInfo().status) {
                LYToastUtils.show(context, "账户异常");
                return;
            }
            if (DeviceChecker.isAbnormal(context)) {
                LYToastUtils.show(context, "设备异常");
                return;
            }

            // Resets the stored count on a new day before reading it, so the previous day's
            // failures do not block this one.
            CaptchaDialog.resetOnNewDay(context);
            // Three or more recorded verifications block the withdrawal for the rest of the day.
            if (CaptchaDialog.getVerifyCount(context) >= 3) {
                LYToastUtils.show(context, "帐号异常,未通过验证");
                return;
            }
            // VerifyCallback carries the coin amount and withdrawal id forward. videoCoinNeed is
            // not passed on, since it has already been checked.
            final CaptchaDialog captchaDialog = new CaptchaDialog(context, new VerifyCallback(this, coin, withdrawId));
            captchaDialog.show();
        }
    }
}
