/*
 * Loads reward-task card ads for one slot: loadAd fetches coin tasks on a worker thread and posts
 * the outcome to mHandler, which either reports a failure once or calls getCardAds. getCardAds
 * loads ads and pairs each unfinished task with an ad for an app not yet installed, passing the
 * cards to the CardAdListener. The host then binds views through registerViewForInteraction, and
 * commitTask submits a card's task. The error flag, slotId, mCoinManager and mADCard are shared
 * across these steps, so loadAd has to run first.
 */
package com.dalriria.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.dalriria.model.DalriRiaCardInfo;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADCard;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lyshanhu.text.StringBuilderUtils;
import lyshanhu.util.PackageUtils;

/**
 * 卡片广告
 */
@Keep
public class DalriRiaCardAd {
    public String TAG = "DalriRiaCardAd";
    public Context mContext;
    public int slotId;
    public String accountId;
    public String loginKey;
    public ADCard mADCard;
    public CardAdListener cardAdListener;
    public boolean error;
    /**
     * Assigned by loadAd's worker thread; it stays null until a load has started.
     */
    public CoinManager mCoinManager;

    public DalriRiaCardAd(Context context, String accountId_, String loginKey_, String slotId_, CardAdListener cardAdListener) {
        this.mContext = context;
        // Throws NumberFormatException if slotId_ is not a decimal integer; loadAd may later
        // replace this value with the configured position id.
        this.slotId = Integer.parseInt(slotId_);
        this.cardAdListener = cardAdListener;
        this.accountId = accountId_;
        this.loginKey = loginKey_;
    }

    /**
     * Called from mHandler with the task list of a successful load; clearing the map first keeps
     * pairings from an earlier load from blocking the ads of this one.
     */
    private void getCardAds(final List<CoinTask> coinTasks) {
        Log.d(TAG, StringBuilderUtils.create("拉取到").append(coinTasks.size()).append("个任务").toString());
        mAdKeyTaskValue.clear();
        List<AdID> adIds = new ArrayList<>();
        adIds.add(new AdID(slotId, null, 968, 300));
        // 初始化
        mADCard = new ADCard();

        // 开始加载
        mADCard.load(mContext, new AdInfoListener() {

            // Pairs tasks with ads in task order: each task with status 1 takes the first ad whose
            // package is not installed and is not yet a key in mAdKeyTaskValue, then stops
            // scanning. For tasks A and B and ads X (installed), Y and Z, A gets Y and B gets Z;
            // with more tasks than usable ads the extra tasks get no card.
            @Override
            public void onAdLoaded(List<AdMetaInfo> adMetaInfos) {
                Log.d(TAG, StringBuilderUtils.create("拉取到").append(adMetaInfos.size()).append("个广告").toString());
                List<DalriRiaCardInfo> cardInfos = new ArrayList<>();
                for (CoinTask task : coinTasks) {
                    if (task.task_status == 1) { // 未做
                        for (AdMetaInfo adMetaInfo : adMetaInfos) {
                            if (!PackageUtils.isInstalled(mContext, adMetaInfo.getPackageName()) && !mAdKeyTaskValue.containsKey(adMetaInfo)) { // 未安装
                                mAdKeyTaskValue.put(adMetaInfo, task);
                                DalriRiaCardInfo cardInfo = new DalriRiaCardInfo();
                                cardInfo.uniqueKey = adMetaInfo.uniqueKey;
                                cardInfo.status = -1;
                                cardInfo.title = adMetaInfo.title;
                                cardInfo.desc = adMetaInfo.desc;
                                cardInfo.icon = adMetaInfo.icon;
                                cardInfo.packageName = adMetaInfo.getPackageName();
                                cardInfo.downloadUrl = adMetaInfo.getDownLoadUrl();
                                cardInfo.adMetaInfo = adMetaInfo;
                                cardInfo.coinTask = task;
                                cardInfos.add(cardInfo);
                                break;
                            } else {
                                // An installed or already paired ad is logged and skipped, so the
                                // same ad can be logged once for each remaining task.
                                Log.d(TAG, StringBuilderUtils.create("广告：").append(adMetaInfo.title).append("_已安装或已使用").toString());
                            }
                        }
                    } else {
                        Log.d(TAG, "该任务已完成");
                    }
                }

                // Called even when no task was paired, so the listener may receive an empty list
                // instead of onNoAD.
                cardAdListener.onADLoaded(cardInfos);
            }

            @Override
            public void onAdError(ADError error) {
                // Ad SDK errors pass their own code and message, while the local failures use code
                // 500.
                cardAdListener.onNoAD(error.code, error.msg);
            }

            @Override
            public void onAdClick(NativeUnifiedADData data, AdMetaInfo ad) {
                cardAdListener.onADClicked();
            }

            @Override
            public void onAdShow(AdMetaInfo ad) {
                cardAdListener.onADShow();
            }

            @Override
            public void onGDTEventStatusChanged(int eventType) {
                cardAdListener.onGDTEventStatusChanged(eventType);
            }
        }, adIds);
    }

    /**
     * Submits the task paired with this card on a new thread and only logs the result and coin
     * total; no listener callback reports success or failure. mCoinManager must already be set by
     * loadAd.
     */
    public void commitTask(final DalriRiaCardInfo dalriRiaCardInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoinRequestInfo requestInfo = new CoinRequestInfo();
                requestInfo.accountId = accountId;
                requestInfo.loginKey = loginKey;
                ArrayList<CoinTask> coinTasks = new ArrayList<>();
                coinTasks.add(dalriRiaCardInfo.coinTask);
                ArrayList<SubmitResultItem> submitItems = new ArrayList<>();
                Coin coin = new Coin();
                //提交操作
                int rst = mCoinManager.SubmitBatchTask(requestInfo, coinTasks, coin, submitItems);
                Log.d(TAG, "提交任务： "+rst+"|总积分="+coin.totalCoin);
                if (submitItems.size() > 0) {
                    for (SubmitResultItem submitResultItem : submitItems) {
                        Log.d(TAG, submitResultItem.orderId +"_"+ submitResultItem.coinNum);
                    }
                }
            }
        }).start();
    }

    /**
     * Message codes: -1 means task fetch failed (obj holds the text), 0 means timeout or no
     * config/tasks, and 1 carries the task list in obj. Once -1 or 0 sets error, a later message
     * of the same load is ignored, so tasks arriving after the timeout produce no cards and onNoAD
     * fires once. loadAd clears error for a new load.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    if (!error) {
                        error = true;
                        cardAdListener.onNoAD(500, (String) msg.obj);
                    }
                    break;
                case 0:
                    if (!error) {
                        error = true;
                        cardAdListener.onNoAD(500, "获取广告位超时");
                    }
                    break;
                case 1:
                    List<CoinTask> coinTasks = (List<CoinTask>) msg.obj;
                    if (!error) {
                        getCardAds(coinTasks);
                    }
                    break;
            }
        }
    };

    /**
     * Starts a new load: clears error, removes any pending timeout and arms a single five-second
     * one, then fetches tasks on a new thread.
     */
    public void loadAd() {
        error = false;
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 5000);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Fetched here rather than in the constructor, so commitTask works only after a
                // load has started.
                mCoinManager = ManagerCreator.getManager(CoinManager.class);
                CoinRequestInfo requestInfo = new CoinRequestInfo();
                requestInfo.accountId = accountId;
                requestInfo.loginKey = loginKey;
                ArrayList<CoinTaskType> coinTaskTypes = new ArrayList<>();
                Coin coin = new Coin();
                ArrayList<Integer> slotIds = new ArrayList<>();
                slotIds.add(slotId);
                // GetTasks fills coin and coinTaskTypes as output arguments; any nonzero rst
                // counts as failure.
                int rst = mCoinManager.GetTasks(requestInfo, slotIds, coin, coinTaskTypes);
                if (rst != 0) {
                    // Each outcome path cancels the pending timeout before posting its own
                    // message, so a result that arrives within five seconds is not followed by a
                    // timeout onNoAD.
                    mHandler.removeMessages(0);
                    Message message = new Message();
                    message.what = -1;
                    message.obj = "未拉取到任务";
                    mHandler.sendMessage(message);
                    return;
                }
                Bundle extra = new Bundle();
                // Requests a config for 10 ads with channel "clean".
                extra.putInt(AdConfig.AD_KEY.AD_NUM.name(), 10);
                extra.putString(AdConfig.AD_KEY.AD_CHANNEL_NO.name(), "clean");
                AdConfig adConfig = AdConfigManager.checkParam(new AdConfig(slotId, extra), 5000);

                AdRequestData data = AdConfigManager.getSimplePositionAdConfig(adConfig);

                // Only the first task type's tasks are used; slotId is replaced by the configured
                // position id, so the ad load and any later loadAd use that id.
                if (data != null && coinTaskTypes.size() > 0) {
                    CoinTaskType coinTaskType = coinTaskTypes.get(0);
                    slotId = data.positionId;
                    mHandler.removeMessages(0);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = coinTaskType.coinTasks;
                    mHandler.sendMessage(msg);
                } else {
                    // A missing config or an empty task-type list is reported at once through the
                    // same code 0 as a timeout.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();

    }

    /**
     * Maps each ad shown in this load to the task it was paired with, which also keeps one ad from
     * being paired with two tasks.
     */
    public Map<AdMetaInfo, CoinTask> mAdKeyTaskValue = new HashMap<>();
    /**
     * Needs mADCard from getCardAds, so call it only after onADLoaded, with a card from that load.
     */
    public void registerViewForInteraction(DalriRiaCardInfo cardInfo, NativeAdContainer nativeAdContainer, ViewGroup imageContainer) {
        mADCard.registerViewForInteraction(cardInfo.adMetaInfo, nativeAdContainer, imageContainer);
    }

    /**
     * onNoAD gets code 500 for task, config or timeout failures and the ad SDK's own code for ad
     * errors.
     */
    public interface CardAdListener {
        void onADLoaded(List<DalriRiaCardInfo> cardInfos);

        void onADClicked();

        void onADShow();

        void onGDTEventStatusChanged(int eventType);

        void onNoAD(int code, String msg);
    }
}
