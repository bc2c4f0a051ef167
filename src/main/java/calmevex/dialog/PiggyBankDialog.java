/*
 * Shows the state of a coin savings box fetched from the server and lets the user claim it or
 * watch a reward video. On each show, onShow requests the bank info and puts a download ad into
 * adContainer. A successful response is stored in bankInfo, and updateUI then picks one of two
 * states: claimable, with today's amount and an enabled receive button, or waiting, with
 * tomorrow's amount and a play-video button. A completed reward video triggers a new fetch, and
 * the receive button sends a BankReceiveRequest handled by CoinRequestListener. pulseView keeps
 * one looping scale animation in animatorSet, which is cancelled before a new one starts and on
 * dismiss.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYBankInfo;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTextColorUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.ad.DownloadAdHolder;
import calmevex.request.BankInfoRequest;
import calmevex.request.BankReceiveRequest;
import calmevex.response.BankInfoResponse;
import calmevex.util.TextFormatter;
import calmevex.util.StatusBarUtils;

public class PiggyBankDialog extends LYBaseDialog implements View.OnClickListener {

    public static PiggyBankDialog instance;
    public ImageView receiveButton;
    public TextView coinText;
    /**
     * The single pulse animation that is running, if any; pulseView replaces it and onDismissed
     * cancels it.
     */
    public AnimatorSet animatorSet;
    public View playVideoButton;
    /**
     * Last successful server response. It stays null until the first fetch succeeds, and a failed
     * fetch keeps the previous value.
     */
    public LYBankInfo bankInfo;
    public TextView descText;
    public TextView descText2;
    public ViewGroup contentLayout;
    public ViewGroup adContainer;
    public DownloadAdHolder adController;

    /**
     * Builds a request carrying the cached user token and sends it asynchronously. Errors and
     * unsuccessful responses only show a toast with the exception or server message. The UI is
     * updated only on success, and the cast assumes this request produces a BankInfoResponse.
     */
    public final void loadBankInfo() {
        BankInfoRequest bankInfoRequest = new BankInfoRequest.BankInfoRequestDefault(mContext);
        bankInfoRequest.token = LYUserCacheUtils.getToken(mContext);
        new BankInfoRequest(bankInfoRequest.context, bankInfoRequest).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onError(Exception ex) {
                LYToastUtils.show(mContext, ex.getMessage());
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    BankInfoResponse bankInfoResponse = (BankInfoResponse) response;
                    bankInfo = bankInfoResponse.getData();

                    updateUI();
                } else {
                    LYToastUtils.show(mContext, response.getMsg());
                }
            }
        });
    }

    /**
     * Does nothing while bankInfo is null, so the receive button keeps the disabled state set in
     * customPanel. Example: received false with today_receive 50 shows "50", enables receive and
     * pulses it. received true, or today_receive 0, shows tomorrow_receive, disables receive and
     * pulses the video button.
     */
    public final void updateUI() {
        LYLog.d("LYPiggyBankDialog", "updateUI: " + (bankInfo != null));
        if (bankInfo != null) {
            if (!bankInfo.received && bankInfo.today_receive != 0) {
                coinText.setText(String.valueOf(bankInfo.today_receive));

                receiveButton.setImageResource(R.drawable.task_piggy_receive);
                receiveButton.setEnabled(true);
                descText.setText(LYTextColorUtils.highlightText(0xFFFFDD12, "每日0点清空存钱罐，快点击领取吧~", new String[]{"0点清空"}));
                descText2.setVisibility(View.VISIBLE);
                // 隐藏看视频显示领取按钮
                playVideoButton.setVisibility(View.GONE);
                pulseView(receiveButton);
            } else {
                coinText.setText(String.valueOf(bankInfo.tomorrow_receive));
                receiveButton.setImageResource(R.drawable.task_piggy_tomorrow_receive);
                receiveButton.setEnabled(false);
                descText.setText(LYTextColorUtils.highlightText(0xFFFFDD12, "每观看一个视频，都有一笔红包存入存钱罐\n记得明天来领哦~", new String[]{"红包存入", "记得明天来领哦~"}));
                descText2.setVisibility(View.GONE);
                // 显示看视频按钮
                playVideoButton.setVisibility(View.VISIBLE);
                pulseView(playVideoButton);
            }
        }
    }

    /**
     * Same window setup as the other dialogs in this package: a transparent status bar on Lollipop
     * and later, and no cancel through outside taps or the back key.
     */
    public PiggyBankDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1,
                false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the content draw behind a transparent status bar
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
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
        View piggyBankPage = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_piggy_bank, null);
        contentLayout = piggyBankPage.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Forces the content to the device size in pixels so it fills the screen inside the
        // WRAP_CONTENT window.
        layoutParams.width = LYDeviceUtils.getDeviceWidth(mContext);
        layoutParams.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentLayout.setLayoutParams(layoutParams);

        coinText = piggyBankPage.findViewById(R.id.tv_coin);
        descText = piggyBankPage.findViewById(R.id.tv_desc);
        descText2 = piggyBankPage.findViewById(R.id.tv_desc_2);
        receiveButton = piggyBankPage.findViewById(R.id.iv_receive);
        // Disabled until updateUI finds a claimable amount, so taps before the response arrives do
        // nothing.
        receiveButton.setEnabled(false);
        receiveButton.setOnClickListener(this);
        piggyBankPage.findViewById(R.id.close).setOnClickListener(this);
        playVideoButton = piggyBankPage.findViewById(R.id.iv_play_video);
        playVideoButton.setOnClickListener(this);

        adContainer = piggyBankPage.findViewById(R.id.ad_container);
        return piggyBankPage;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.iv_receive) {
            // Sends the claim request with the cached token; what happens with the result is left
            // to CoinRequestListener.
            BankReceiveRequest bankReceiveRequest = new BankReceiveRequest.BankReceiveRequestDefault(mContext);
            bankReceiveRequest.token = LYUserCacheUtils.getToken(mContext);

            new BankReceiveRequest(bankReceiveRequest.context, bankReceiveRequest).request(new CoinRequestListener(this));
        } else if (v.getId() == R.id.iv_play_video) {
            // Sets this listener on the shared LYLoadAdsUtils instance before loading, replacing
            // any listener set earlier. A completed video fetches the bank info again so the new
            // amount appears, closing the video does nothing, and a failure shows a toast.
            LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.RewardVideoListener() {
                @Override
                public void onVideoComplete() {
                    PiggyBankDialog.reloadBankInfo(PiggyBankDialog.this);
                }

                @Override
                public void onClose() {
                }

                @Override
                public void onFail() {
                    LYToastUtils.show(mContext, "广告未准备好，请稍候重试");
                }
            }).loadRewardVideoAd(mContext);
        }
    }

    /**
     * Static helper the anonymous video listener uses to reach loadBankInfo on this dialog.
     */
    public static void reloadBankInfo(PiggyBankDialog dialog) {
        dialog.loadBankInfo();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();

        // The pulse repeats with ValueAnimator.INFINITE, so it keeps running until it is cancelled
        // here.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (adController != null) {
            adController.release();
        }
        instance = null;
    }

    @Override
    public void onShow() {
        super.onShow();

        // Fetches fresh bank info and creates a new ad holder on every show, replacing any earlier
        // one.
        loadBankInfo();

        adController = new DownloadAdHolder(mContext);
        adController.showAd(adContainer);
    }

    /**
     * Cancelling the old set first means only one view pulses at a time; switching from the
     * claimable to the waiting state stops the receive pulse before the video button starts. Each
     * axis animates through 1.0, 0.9 and 1.0 over 700 ms, with both axes in one set so they stay
     * in step.
     */
    public final void pulseView(View view) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (view != null) {
            view.clearAnimation();
        }

        ObjectAnimator objectAnimatorx = TextFormatter.createAnimator(view, "scaleX", new float[]{1.0f, 0.9f, 1f}, 700L, ValueAnimator.INFINITE);
        ObjectAnimator objectAnimatory = TextFormatter.createAnimator(view, "scaleY", new float[]{1.0f, 0.9f, 1f}, 700L, ValueAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimatorx).with(objectAnimatory);
        animatorSet.start();
    }
}
