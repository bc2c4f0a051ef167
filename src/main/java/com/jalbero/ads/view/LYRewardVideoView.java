package com.jalbero.ads.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dalriria.ads.DalriRiaFullVideo;
import com.jalbero.ads.LYAdManager;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.model.AdSlotConstants;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYLog;

/**
 * A rewarded video through the configured network, Dalriria (闪狐): its full-screen video for the slot adId. Each load
 * ends in one onAdLoadSucceed or onAdLoadFail on the main thread; showVideo then plays the loaded video once
 * (onAdShow, onVideoComplete, onAdClose). Show and the first click are reported through LYAdReportListener.
 */
@Keep
public class LYRewardVideoView {
    public static final String TAG = "LYRewardVideoView";

    public Activity activity;
    public String adId;
    public OnRewardVideoListener listener;
    public DalriRiaFullVideo fullVideo;
    public ProgressDialog loadingDialog;
    public boolean autoShow, loadDone, loaded, clicked;

    @Keep
    public interface OnRewardVideoListener {
        void onAdLoadFail(String msg);

        void onAdLoadSucceed();

        void onAdShow();

        void onAdClose();

        void onAdClick();

        void onVideoComplete();
    }

    public LYRewardVideoView(Activity activity, String adId, OnRewardVideoListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    /**
     * showLoading shows a loading dialog until the load ends; autoShow plays the video as soon as it has loaded
     * (otherwise the caller calls showVideo, e.g. from onAdLoadSucceed).
     */
    @Keep
    public void loadRewardVideoAd(boolean showLoading, boolean autoShow) {
        this.autoShow = autoShow;
        loadDone = loaded = clicked = false;
        if (TextUtils.isEmpty(LYConfigUtils.getString(activity, "dalriria_appid", ""))) {
            postLoadFail("未配置激励视频广告");
            return;
        }
        try {
            fullVideo = new DalriRiaFullVideo(activity, adId, new DalriRiaFullVideo.FullVideoADListener() {
                @Override
                public void onAdLoad() {
                    dismissLoading();
                    if (loadDone) return;
                    loadDone = loaded = true;
                    if (listener != null) listener.onAdLoadSucceed();
                    if (LYRewardVideoView.this.autoShow) showVideo();
                }

                @Override
                public void onNoAD(int code, String msg) {
                    LYLog.e(TAG, "onNoAD: " + code + "_" + msg);
                    loadFail(msg);
                }

                @Override
                public void onAdShow() {
                    report(AdSlotConstants.report_show);
                    if (listener != null) listener.onAdShow();
                }

                @Override
                public void onADClicked() {
                    if (!clicked) {
                        clicked = true;
                        report(AdSlotConstants.report_click);
                    }
                    if (listener != null) listener.onAdClick();
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) listener.onVideoComplete();
                }

                @Override
                public void onADClosed() {
                    if (listener != null) listener.onAdClose();
                }
            });
        } catch (NumberFormatException e) {
            postLoadFail("广告位无效: " + adId);
            return;
        }
        if (showLoading && !activity.isFinishing())
            loadingDialog = ProgressDialog.show(activity, null, "广告加载中...", true, false);
        fullVideo.loadAd();
    }

    /**
     * Plays the loaded video; without one (not loaded, or already shown) it only logs.
     */
    @Keep
    public void showVideo() {
        if (!loaded || fullVideo == null) {
            LYLog.e(TAG, "showVideo: 广告未加载");
            return;
        }
        loaded = false;
        fullVideo.showVideo(activity);
    }

    private void postLoadFail(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadFail(msg);
            }
        });
    }

    // Only the first result of a load reaches the listener (a timeout and a late failure can both arrive).
    private void loadFail(String msg) {
        dismissLoading();
        if (loadDone) return;
        loadDone = true;
        if (listener != null) listener.onAdLoadFail(msg);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog = null;
    }

    private void report(int reportType) {
        LYAdManager manager = LYAdManagerFactory.getLYAdManager();
        if (manager != null && manager.getReportListener() != null)
            manager.getReportListener().onAdReport(AdSlotConstants.platform_dalriria, AdSlotConstants.type_reward_video, reportType);
    }
}
