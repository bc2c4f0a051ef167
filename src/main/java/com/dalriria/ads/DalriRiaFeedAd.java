/*
 * Loads native feed ads for a slot in two stages: a worker thread resolves the slot's ad config,
 * then mHandler, on message 1, requests feed ads at the configured size and hands them to
 * FeedADListener. A 5-second timeout and a null config both arrive as message 0, and through the
 * error flag they report onNoAD once per load.
 */
package com.dalriria.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;

import com.dalriria.model.DalriRiaAdSize;
import com.dalriria.model.DalriRiaFeedInfo;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADFeed;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DalriRiaFeedAd {
    public Context mContext;
    /**
     * Replaced by the resolved position id in loadAd, so later loads start from that id.
     */
    public int slotId;
    public boolean error;
    /**
     * May be null; getFeedAds then uses 968 by 300.
     */
    public DalriRiaAdSize dalriRiaAdSize;
    public FeedADListener feedADListener;

    public DalriRiaFeedAd(Context context, DalriRiaAdSize size, String adPositionId, FeedADListener _adListener) {
        mContext = context;
        // Integer.parseInt throws NumberFormatException for a non-numeric position id.
        slotId = Integer.parseInt(adPositionId);
        this.dalriRiaAdSize = size;
        feedADListener = _adListener;
    }

    public interface FeedADListener {
        void onADLoaded(List<DalriRiaFeedInfo> list);

        void onNoAD(int code, String msg);

        void onADClicked();

        void onADShow();

        void onDislikeClicked();
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The timeout or a null config reports once per load. Setting error stops a late
                    // config result from starting a load.
                    if (!error) {
                        error = true;
                        feedADListener.onNoAD(500, "获取广告位超时");
                    }

                    break;
                case 1:
                    if (!error) {
                        getFeedAds();
                    }
                    break;
            }
        }
    };


    /**
     * Each call resets error and replaces any pending timeout, so a new load can report afresh.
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

                    // The timeout is removed before message 1 is posted. If it has already fired,
                    // error is set and the handler skips the load.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private void getFeedAds() {
        int width, height;
        if (dalriRiaAdSize != null) {
            width = dalriRiaAdSize.width;
            height = dalriRiaAdSize.height;
        } else {
            width = 968;
            height = 300;
        }
        ADFeed adFeed = new ADFeed(false, true);
        adFeed.load(new ADFeed.FeedListener() {
            @Override
            public void onLoaded(List<ADFeed.FeedViewCreator> list) {
                List<DalriRiaFeedInfo> finalList = new ArrayList<>();
                // Each creator is wrapped as it is, one info per creator. An empty list still goes
                // to onADLoaded, not onNoAD.
                for (ADFeed.FeedViewCreator creator : list) {
                    DalriRiaFeedInfo feedInfo = new DalriRiaFeedInfo();
                    feedInfo.feedViewCreator = creator;
                    finalList.add(feedInfo);
                }
                feedADListener.onADLoaded(finalList);
            }

            @Override
            public void onAdError(ADError error) {
                // SDK load errors pass through with the SDK's own code and message.
                feedADListener.onNoAD(error.code, error.msg);
            }
        }, new AdID(slotId, width, height));
    }


}
