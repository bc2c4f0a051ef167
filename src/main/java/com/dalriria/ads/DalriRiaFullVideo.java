/*
 * Wraps a full-screen video ad: loadAd resolves the slot config on a worker thread, the handler
 * loads the video on message 1, and the video callbacks are forwarded to FullVideoADListener.
 * showVideo then displays the loaded video on a given Activity and depends on getAd having run
 * first.
 */
package com.dalriria.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADFullScreenVideo;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;

/**
 * Same config-then-load flow as DalriRiaFeedAd, for a full-screen video requested at a fixed
 * 720×1080.
 */
@Keep
public class DalriRiaFullVideo {
    /**
     * Replaced by the resolved position id in loadAd, so a later load starts from that id.
     */
    public int slotId;
    public Activity mActivity;
    public FullVideoADListener fullVideoADListener;
    /**
     * Null until getAd runs after a successful config; showVideo calls it directly.
     */
    public ADFullScreenVideo mADFullScreenVideo;
    public boolean error;

    public DalriRiaFullVideo(Activity activity, String slotId, FullVideoADListener adListener) {
        mActivity = activity;
        // Integer.parseInt throws NumberFormatException for a non-numeric slot id.
        this.slotId = Integer.parseInt(slotId);
        fullVideoADListener = adListener;
    }

    public interface FullVideoADListener {
        void onAdLoad();

        void onVideoComplete();

        void onAdShow();

        void onADClicked();

        void onNoAD(int code, String msg);

        void onADClosed();
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The timeout or a null config reports once per load. Setting error stops a late
                    // config result from loading a video.
                    if (!error) {
                        error = true;
                        fullVideoADListener.onNoAD(500, "获取广告位超时");
                    }

                    break;
                case 1:
                    if (!error) {
                        getAd();
                    }
                    break;
            }
        }
    };

    /**
     * Handles the timeout the same way as DalriRiaFeedAd.loadAd: error is reset, any pending
     * timeout is replaced, and each worker outcome removes the timeout before posting 0 or 1.
     */
    public void loadAd() {
        error = false;
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 5000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                AdRequestData adConfig = AdConfigManager.getSimplePositionAdConfig(AdConfigManager.checkParam(new AdConfig(slotId, bundle), 5000));
                if (adConfig != null) {
                    slotId = adConfig.positionId;

                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private void getAd() {
        mADFullScreenVideo = new ADFullScreenVideo();
        // The SDK and listener name events differently: play start becomes onAdShow, play end
        // becomes onVideoComplete, and page dismiss becomes onADClosed.
        mADFullScreenVideo.load(new ADFullScreenVideo.FSListener() {
            @Override
            public void loaded() {
                fullVideoADListener.onAdLoad();
            }

            @Override
            public void onVideoPlayStart() {
                fullVideoADListener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                fullVideoADListener.onADClicked();
            }

            @Override
            public void onVideoPlayEnd() {
                fullVideoADListener.onVideoComplete();
            }

            @Override
            public void onPageDismiss() {
                fullVideoADListener.onADClosed();
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onAdError(ADError error) {
                // Load errors are forwarded directly and do not set error.
                fullVideoADListener.onNoAD(error.code, error.msg);
            }
        }, new AdID(slotId, 720, 1080));
    }

    /**
     * Needs mADFullScreenVideo from getAd; if called before getAd has run, this throws
     * NullPointerException.
     */
    public void showVideo(Activity activity) {
        mADFullScreenVideo.showAD(activity);
    }
}
