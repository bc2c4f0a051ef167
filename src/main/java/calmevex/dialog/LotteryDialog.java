/*
 * Runs a daily lucky wheel. The dialog loads how many draws have been used and enables the draw
 * button while draws remain. The first draw of the day goes straight to the server, and later
 * draws go through a rewarded video first. The server's answer is mapped to a spin type, spin
 * turns that type into an angle and animates the wheel image, and the final type is passed to a
 * TaskAnimatorListener. usedChances, maxChances and the static instance are shared across these
 * steps, and a banner ad is shown when the dialog appears and again after some reward requests.
 */
package calmevex.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnMoneyTaskCallback;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.ad.AdPreloader;
import calmevex.ad.DownloadAdHolder;
import calmevex.request.AddLotteryCountRequest;
import calmevex.request.LotteryStatusRequest;
import calmevex.response.AddLotteryCountResponse;
import calmevex.response.LotteryStatusResponse;
import calmevex.reward.RewardVideoRequest;
import calmevex.util.TextFormatter;
import calmevex.util.StatusBarUtils;

/**
 * 描述：每日抽奖
 */
public class LotteryDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * Set by showDialog, which dismisses any previous dialog first, and cleared in onDismissed.
     */
    public static LotteryDialog instance;
    public ViewGroup contentLayout;
    /**
     * spin starts a new animation only while this is null; dismiss clears it.
     */
    public ObjectAnimator rotateAnimator;
    public ImageView lotteryBg;
    public LinearLayout lotteryLayout;
    public TextView lotteryButton;
    public ImageView closeButton;
    public TextView residueDegreeText;
    public ImageView freeIcon;
    public ViewGroup adContainer;
    /**
     * Draws already used today, from the last status answer. A value of 0 means the next draw
     * needs no video.
     */
    public int usedChances;
    /**
     * Daily draw limit, taken from the max of task 2 in the task manager.
     */
    public int maxChances;
    /**
     * Passed to showLevelDialog with each reward; showDialog sets it to false.
     */
    public boolean showResult = true;
    /**
     * Receives the used count from refreshState and the server's returned count from drawLottery.
     */
    public LotteryCountCallback callback;
    public LYVipTaskInfo vipTaskInfo;
    public DownloadAdHolder adHelper;

    public LotteryDialog(Context context) {
        // Centered wrap-content dialog with a transparent status bar on Lollipop and later.
        // Back-key and outside-touch cancelling are turned off, so only the close button dismisses
        // it.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1,
                false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }

        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_daily_lottery, null);
        contentLayout = rootView.findViewById(R.id.content_layout);
        // Sizes the content to the full device width and height, so the wheel layout fills the
        // screen even though the dialog itself is wrap-content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = LYDeviceUtils.getDeviceWidth(mContext);
        layoutParams.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentLayout.setLayoutParams(layoutParams);
        lotteryBg = rootView.findViewById(R.id.lotter_bg);

        lotteryLayout = rootView.findViewById(R.id.lottery_layout);
        lotteryLayout.setOnClickListener(this);
        lotteryButton = rootView.findViewById(R.id.lottery);
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        residueDegreeText = rootView.findViewById(R.id.residue_degree);
        freeIcon = rootView.findViewById(R.id.free);
        adContainer = rootView.findViewById(R.id.ad_container);

        // The draw button stays disabled until refreshState confirms that draws remain.
        lotteryLayout.setEnabled(false);
        refreshState();

        return rootView;
    }

    /**
     * Asks the server to count one more draw. The returned Integer goes to the callback and is
     * then used as the taskId that picks the spin. No spin starts when the server refuses the draw,
     * or when task 2 exists and its max equals the returned value.
     */
    public final void drawLottery() {
        AddLotteryCountRequest request = new AddLotteryCountRequest.AddLotteryCountRequestDefault(mContext);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new AddLotteryCountRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onResponse(LYBaseResponse response) {
                AddLotteryCountResponse countResponse = (AddLotteryCountResponse) response;
                if (countResponse.isSuccess()) {
                    if (callback != null){
                        callback.onCountLoaded(countResponse.getData());
                    }
                }

                if (countResponse.isSuccess() && (LYGameTaskManager.getInstance().getTaskInfoMaps().get(2) == null || LYGameTaskManager.getInstance().getTaskInfoMaps().get(2).max != countResponse.getData().intValue())) {
                    startSpinFor(LotteryDialog.this, countResponse.getData().intValue());
                }
            }

            @Override
            public void onError(Exception e) {
                LYToastUtils.show(mContext, e.getMessage());
                lotteryLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        rotateAnimator = null;
    }

    public final void showAd() {
        // The ad holder is created once per dialog and reused by every later showAd call;
        // onDismissed releases it.
        if (adHelper == null){
            adHelper = new DownloadAdHolder(mContext);
        }
        adHelper.showAd(adContainer);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lottery_layout) {
            // Disabling the button first stops repeated taps from starting a second draw while a
            // request or video is pending. Only refreshState, or a draw request that fails to
            // reach the server, enables it again.
            lotteryLayout.setEnabled(false);
            // The first draw of the day (usedChances 0) goes out at once. Later draws wait until
            // the rewarded video is closed.
            if (usedChances == 0) {
                drawLottery();
            }else {
                LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.RewardVideoListener() {
                    @Override
                    public void onClose() {
                        // After the video closes, the draw request is sent, then the daily and
                        // achievement reward-video tasks are committed.
                        drawFor(LotteryDialog.this);
                        /** 上传每日领取奖励 */
                        LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commitTask(mContext);
                        /** 上传成就任务 */
                        LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commitTask(mContext);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onFail() {

                    }
                }).loadRewardVideoAd(mContext);
            }
        } else if (view.getId() == R.id.close) {
            this.dismiss();

        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Releases the ad holder that showAd created and clears the static instance, so
        // showDialog will build a new dialog next time.
        if (adHelper != null){
            adHelper.release();
        }
        instance = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the dialog appears, an ad is shown in adContainer.
        showAd();
    }

    /**
     * Static wrappers that forward to the instance methods; the anonymous callbacks call them with
     * LotteryDialog.this.
     */
    public static void refreshStateFor(LotteryDialog dialog){
        dialog.refreshState();
    }

    public static void drawFor(LotteryDialog dialog){
        dialog.drawLottery();
    }

    public static void startSpinFor(LotteryDialog dialog, final int taskId){
        dialog.startSpin(taskId);
    }

    public static void chooseSpinTypeFor(LotteryDialog dialog, final int taskId){
        dialog.chooseSpinType(taskId);
    }

    /**
     * Task id 11 first loads the VIP task info. On success it stores that info and spins type 6
     * (120 degrees); on failure it falls back to chooseSpinType. Any other id goes to
     * chooseSpinType directly.
     */
    public final void startSpin(final int taskId) {
        if (taskId == 11) {
            LYGameTaskManager.getInstance().loadVipTaskInfo(mContext, new OnMoneyTaskCallback() {
                @Override
                public void onError() {
                    chooseSpinTypeFor(LotteryDialog.this, taskId);
                }

                @Override
                public void onSucceed(LYVipTaskInfo taskInfo) {
                    vipTaskInfo = taskInfo;
                    spin(6);
                }
            });
        } else {
            chooseSpinType(taskId);
        }
    }

    public final void chooseSpinType(final int taskId) {
        // Maps the server's task id to a spin type. Positive multiples of 10 keep type 5, so 20
        // gives 5. Other positive multiples of 5 give 4, so 15 gives 4. Every other id, including
        // 0 and negatives, starts at 0, or 1 when task 41 exists and its count differs from its
        // max. It then adds 2 when task 40 exists with count different from max, giving a result
        // from 0 to 3.
        int spinType = 5;
        if (taskId <= 0 || taskId % 10 != 0){
            if (taskId > 0 
                    && taskId % 5 == 0){
                spinType = 4;
            }else {
                LYTaskInfo picTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(41);
                if (picTaskInfo == null || picTaskInfo.max == picTaskInfo.count){
                    spinType = 0;
                }else {
                    spinType = 1;
                }

                LYTaskInfo fronStandardTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(40);
                if (fronStandardTaskInfo != null && fronStandardTaskInfo.max != fronStandardTaskInfo.count){
                    spinType = spinType + 2;
                }
            }
        }

        spin(spinType);
    }

    public void reportLotteryTask(int type) {
        // Maps the final spin type to the task id to reward: 1 becomes 41, 2 becomes 40, and
        // anything else becomes 2.
        int taskId = 2;
        switch (type){
            case 1:
                taskId = 41;
                break;
            case 2:
                taskId = 40;
                break;
            default:
                taskId = 2;
                break;
        }
        // The report id combines a "lucky_" prefix, the current time in milliseconds, the draw
        // number usedChances + 1 and the user id. After 2 used draws, for example, the draw number
        // is 3.
        String reportId = TextFormatter.appendAndBuild(TextFormatter.startBuilder("lucky_").append(System.currentTimeMillis()).append(usedChances + 1), LYGameTaskManager.getInstance().getUserInfo().user_id);
        new RewardVideoRequest(mContext).requestReward(taskId, reportId, 0, new RewardVideoRequest.AdResultListener() {
            @Override
            public void onSuccess(int taskType, int amount) {
                // A reward first refreshes the draw count, which re-enables or locks the button,
                // then shows the amount and commits the achievement and daily lottery tasks.
                refreshStateFor(LotteryDialog.this);
                LYGameTaskManager.getInstance().showLevelDialog(mContext, amount, showResult);
                /** 成就，抽奖上传 */ 
                LYTaskCommitUtils.getInstance().getTaskInfo(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LOTTERY).getPutTaskId(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LOTTERY).commitTask(mContext);
                LYTaskCommitUtils.getInstance().getTaskInfo(LYTaskCommitUtils.TaskType.DAILY_LOTTERY).getPutTaskId(LYTaskCommitUtils.TaskType.DAILY_LOTTERY).commitTask(mContext);
                
                // Task type 2 results also preload an ad through AdPreloader.
                if (taskType == 2){
                    AdPreloader.preload(mContext);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LYToastUtils.show(mContext, "网络异常请重试");
            }
        });

        // usedChances here is still the value from the last status answer. Counts 0 and 2 show an
        // ad; counts 1 and 3 do not.
        if (usedChances % 2 == 0){
            showAd();
        }
    }

    public final void spin(int spinType) {
        // Turns a spin type into a final wheel angle. Types 1 to 3 are random and may change the
        // type, so the listener receives the type the wheel actually lands on.
        float rotation = 0;
        int spinTime = 3000;
        int spinCount = 10;
        switch (spinType) {
            case 1:
                /** 按概率决定是否命中，未命中则归零 */
                if ((int) (Math.random() * 4) == 1) {
                    rotation = 300;
                } else {
                    spinType = 0;
                    rotation = 0;
                }
                break;
            case 2:
                // A hit has a 1 in 5 chance and lands at 240 degrees; otherwise the spin becomes
                // type 0.
                if ((int) (Math.random() * 5) == 1) {
                    rotation = 240;
                } else {
                    spinType = 0;
                    rotation = 0;
                }
                break;
            case 3:
                // result is 0 to 19. Values 0 to 4 (25%) land on type 2 at 240 degrees, 5 to 9
                // (25%) on type 1 at 300 degrees, and 10 to 19 (50%) on type 0.
                int result = (int) (Math.random() * 20);
                if (result <= 4){
                    rotation = 240;
                    spinType = 2;
                }else if (result <= 9){
                    rotation = 300;
                    spinType = 1;
                }else {
                    spinType = 0;
                    rotation = 0;
                }

                break;
            case 4:
                // Types 4, 5 and 6 are fixed angles of 180, 60 and 120 degrees. Type 0 and unknown
                // types stay at 0.
                rotation = 180;
                break;
            case 5:
                rotation = 60;
                break;
            case 6:
                rotation = 120;
                break;

            default:
                break;
        }

        LYLog.d("TAG", "onResponse: <<===============================================" + spinType + "===============================================>>");

        // The close button stops taking clicks while the wheel turns.
        closeButton.setClickable(false);
        if (rotateAnimator == null) {
            // Animates ten full turns plus the target angle over 3000 ms; a target of 240 runs
            // from 0 to 3840 degrees. The interpolator eases in and out, so the wheel slows onto
            // the result.
            rotateAnimator = ObjectAnimator.ofFloat(lotteryBg, "rotation", 0, rotation + 360 * spinCount);
            rotateAnimator.setDuration(spinTime);
            rotateAnimator.setRepeatCount(0);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimator.start();
            rotateAnimator.addListener(new TaskAnimatorListener(LotteryDialog.this, spinType));
        }
    }

    public void setActionListener(LotteryListener listener) {
    }

    public final void setRemainingText(String text){
        // Colours everything from index 5 to the end yellow. The prefix "剩余次数：" used by
        // refreshState is five characters, so in "剩余次数：3" only the number is coloured. Text
        // shorter than five characters would make setSpan throw.
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan targetColorSpan = new ForegroundColorSpan(Color.parseColor("#FFDD12"));
        spannableString.setSpan(targetColorSpan,5,spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        residueDegreeText.setText(spannableString);
    }

    public final void refreshState(){
        // Fetches today's used count and updates the remaining text, button and free icon from it
        // and from task 2's max.
        LotteryStatusRequest request = new LotteryStatusRequest.LotteryStatusRequestDefault(mContext);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new LotteryStatusRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onResponse(LYBaseResponse response) {
                LotteryStatusResponse statusResponse = (LotteryStatusResponse) response;
                if (!statusResponse.isSuccess()) {
                    // A refused answer is routed to onError with the server's message.
                    onError(new Exception(statusResponse.getMsg()));
                    return;
                }
                usedChances = statusResponse.count;
                if (callback != null){
                    callback.onCountLoaded(usedChances);
                }
            
                LYTaskInfo lotteryTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(2);
                if (lotteryTaskInfo != null){
                    maxChances = lotteryTaskInfo.max;
                    StringBuilder content = TextFormatter.startBuilder("剩余次数：");
                    // Remaining draws are max minus used. With max 5 and 2 used, it shows 3 and
                    // enables the button with "开始抽奖". With 5 used, it shows 0 and locks the button
                    // with "明日继续".
                    content.append(maxChances - usedChances);
                    setRemainingText(content.toString());

                    if (maxChances > usedChances){
                        lotteryLayout.setEnabled(true);
                        lotteryButton.setText("开始抽奖");
                    }else {
                        lotteryLayout.setEnabled(false);
                        lotteryButton.setText("明日继续");
                    }

                    // The free icon appears once any draw has been used, matching onClick, where
                    // only the first draw skips the video.
                    if (usedChances != 0){
                        freeIcon.setVisibility(View.VISIBLE);
                    }
                    
                }else {
                    // Without task 2 info there is no limit to compare against, so the button is
                    // locked.
                    lotteryLayout.setEnabled(false);
                    lotteryButton.setText("明日继续");
                }
            }

            @Override
            public void onError(Exception e) {
                LYToastUtils.show(mContext, e.getMessage());
                // A failed or refused status request closes the dialog, because the draw state is unknown.
                LotteryDialog.this.dismiss();
            }
        });
    }
    
    public static void showDialog(Context context, LotteryCountCallback callback){
        // Replaces any dialog opened earlier through this method, then shows a new one with the
        // result display turned off and the given callback.
        if (instance != null){
            instance.dismiss();
        }

        instance = new LotteryDialog(context);
        instance.showResult = false;
        instance.callback = callback;
        instance.show();
    }

    public static void loadRemainingCount(Context context, LotteryCountCallback callback){
        // Reads the used count without opening a dialog. The callback runs only on a successful
        // answer, is called directly so it must not be null, and errors are ignored.
        LotteryStatusRequest request = new LotteryStatusRequest.LotteryStatusRequestDefault(context);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new LotteryStatusRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onResponse(LYBaseResponse response) {
                LotteryStatusResponse statusResponse = (LotteryStatusResponse) response;
                if (statusResponse.isSuccess()){
                    callback.onCountLoaded(statusResponse.count);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Receives a draw count: either the used count from a status request or the value returned by
     * the add-count request.
     */
    public interface LotteryCountCallback{
        public void onCountLoaded(int count);
    }

    public interface LotteryListener {
    }

}
