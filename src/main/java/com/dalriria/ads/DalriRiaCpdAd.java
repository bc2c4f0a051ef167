/*
 * Loads reward-task download ads and submits their tasks. loadAd fetches the open coin tasks for
 * the slot on a worker thread, resolves the ad position, and posts the task list to mHandler. The
 * handler then calls getCpdAdList, which loads ads and pairs each open task with one ad that is
 * not installed, not already paired and, when checkRecord is set, not completed in the last five
 * days. The pairs reach CpdAdListener.onADLoaded as DalriRiaCpdInfo objects.
 * registerViewForInteraction binds a shown pair to its views, and commitTask submits a pair's task
 * and records the ad in the local database, so later filtered loads skip it.
 */
package com.dalriria.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.dalriria.model.DalriRiaCpdInfo;
import com.dalriria.utils.LogUtils;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Keep
public class DalriRiaCpdAd {
    public String TAG = "DalriRiaCpdAd";
    public Context mContext;
    /**
     * Starts as the parsed slot id and is overwritten by the resolved position id in loadAd, so a
     * second loadAd requests tasks with that position id.
     */
    public int slotId;
    public String accountId;
    public String loginKey;
    /**
     * Set once a failure has been reported. Later timeout, failure or task messages are then
     * ignored, so onNoAD fires at most once per load. loadAd clears it for a new load.
     */
    public boolean error;
    public CpdAdListener cpdAdListener;
    /**
     * Loader created by the latest getCpdAdList; registerViewForInteraction does nothing while it
     * is null.
     */
    public ADDownLoad adDownLoad;
    /**
     * Set on the loadAd worker thread; commitTask uses it, so it stays null until a load has run.
     */
    public CoinManager mCoinManager;
    /**
     * When true, getCpdAdList drops ads whose local record is less than five days old.
     */
    public boolean checkRecord;

    public DalriRiaCpdAd(Context context, String _accountId, String _loginKey, String _slotId, CpdAdListener _cpdAdListener) {
        mContext = context;
        // Integer.parseInt throws NumberFormatException for a slot id that is not a decimal
        // integer.
        slotId = Integer.parseInt(_slotId);

        accountId = _accountId;
        loginKey = _loginKey;
        cpdAdListener = _cpdAdListener;
    }


    public void setCheckRecord(boolean checkRecord) {
        this.checkRecord = checkRecord;
    }

    public interface CpdAdListener {
        void onADLoaded(List<DalriRiaCpdInfo> cpdInfos);

        void onNoAD(int code, String msg);

        void onADClicked();

        void onADShow();

        void onGDTEventStatusChanged(int eventType);
    }

    /**
     * Messages from the loadAd worker arrive here: what 0 is the timeout or an empty config, -1 is
     * a failed task fetch with its text in obj, and 1 is the task list in obj. The error flag
     * makes the first 0 or -1 the only reported failure, and it drops a task list that arrives
     * after a failure.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!error) {
                        error = true;
                        cpdAdListener.onNoAD(500, "获取广告位超时");
                    }

                    break;
                case -1:
                    if (!error) {
                        error = true;
                        cpdAdListener.onNoAD(500, (String) msg.obj);
                    }
                    break;
                case 1:
                    List<CoinTask> coinTaskList = (List<CoinTask>) msg.obj;
                    if (!error) {
                        getCpdAdList(coinTaskList);
                    }
                    break;
            }
        }
    };


    /**
     * Arms a 10-second timeout and fetches tasks and config on a new thread. Each worker outcome
     * removes the pending timeout before posting its own message, so normally only one message
     * reaches the handler. If the timeout fires first, error is already set and the later message
     * is ignored.
     */
    public void loadAd() {
        // Cleared so that a new load can report again after an earlier failure.
        error = false;
        // Removing any pending timeout first keeps an older load's timer from cutting this one
        // short.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 10000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCoinManager = ManagerCreator.getManager(CoinManager.class);
                CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
                coinRequestInfo.accountId = accountId;
                coinRequestInfo.loginKey = loginKey;

                ArrayList<CoinTaskType> coinTaskTypes = new ArrayList<>();
                Coin coin = new Coin();
                ArrayList<Integer> taskIdList = new ArrayList<>();
                taskIdList.add(slotId);
                // coinTaskTypes is filled by this call and read after the config step; any nonzero
                // result counts as failure.
                int result = mCoinManager.GetTasks(coinRequestInfo, taskIdList, coin, coinTaskTypes);
                if (result != 0) {
                    LogUtils.d(TAG, "未拉取到任务");
                    mHandler.removeMessages(0);
                    Message message = new Message();
                    message.what = -1;
                    message.obj = "未拉取到任务";
                    mHandler.sendMessage(message);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), 10);
                bundle.putString(AdConfig.AD_KEY.AD_CHANNEL_NO.name(), "clean");
                AdRequestData adConfig = AdConfigManager.getSimplePositionAdConfig(AdConfigManager.checkParam(new AdConfig(slotId, bundle), 5000));
                // Both a config and at least one task type are needed. Only the first task type's
                // tasks are used.
                if (adConfig != null && coinTaskTypes.size() > 0) {
                    CoinTaskType coinTaskType = coinTaskTypes.get(0);
                    // From here on slotId holds the resolved position id, which getCpdAdList uses
                    // to request ads.
                    slotId = adConfig.positionId;

                    mHandler.removeMessages(0);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = coinTaskType.coinTasks;
                    mHandler.sendMessage(message);
                } else {
                    LogUtils.d(TAG, "未拉取到任务2");
                    mHandler.removeMessages(0);
                    // Posting 0 at once reports the same timeout failure without waiting out the
                    // 10 seconds.
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Maps each ad to the task it was paired with in the latest getCpdAdList; the lookup stops one
     * ad from going to two tasks. Keys compare by AdMetaInfo's equals and hashCode.
     */
    public Map<AdMetaInfo, CoinTask> mAdKeyTaskValue = new HashMap<>();

    /**
     * Submits the ad's task on a worker thread, then, once the submission succeeds, records the ad
     * so checkRecord can skip it for five days. loadAd must have set mCoinManager first.
     */
    public void commitTask(final DalriRiaCpdInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
                coinRequestInfo.accountId = accountId;
                coinRequestInfo.loginKey = loginKey;
                ArrayList<CoinTask> coinList = new ArrayList<>();
                coinList.add(info.coinTask);
                ArrayList<SubmitResultItem> resultItems = new ArrayList<>();
                Coin coin = new Coin();
                // SubmitBatchTask fills coin and resultItems, which are only logged; result alone
                // decides whether the ad is recorded.
                int result = mCoinManager.SubmitBatchTask(coinRequestInfo, coinList, coin, resultItems);
                LogUtils.d(TAG, "提交任务： " + result + "|总积分=" + coin.totalCoin);
                if (resultItems.size() > 0) {
                    for (SubmitResultItem item : resultItems) {
                        LogUtils.d(TAG, item.orderId + "_" + item.coinNum);
                    }
                }
                // A failed submission writes no record, so the ad stays eligible for later
                // filtered loads.
                if (result != 0) {
                    return;
                }

                // Uses the same key rule as the checkRecord lookup in getCpdAdList: the package
                // name when present, otherwise the title. The record written here is therefore
                // found under the key that check uses.
                String key;
                if (!TextUtils.isEmpty(info.adMetaInfo.getPackageName())) {
                    key = lyshanhu.keys.KeyUtils.toKey(info.adMetaInfo.getPackageName());
                } else {
                    key = lyshanhu.keys.KeyUtils.toKey(info.adMetaInfo.title);
                }
                updateDalriRiaCpd(mContext, key, info.adMetaInfo.title, info.adMetaInfo.getPackageName());
            }
        }).start();
    }

    /**
     * Runs on the handler thread. Each open task (status 1) takes the first remaining ad in the shuffled list. A
     * task with no free ad gets no entry, so the result can be shorter than coinTasks.
     */
    private void getCpdAdList(final List<CoinTask> coinTasks) {
        LogUtils.d(TAG, "拉取到" + coinTasks.size() + "个任务");

        // Cleared before the ad request, so pairings from the previous load cannot block ads in
        // this one.
        mAdKeyTaskValue.clear();

        List<AdID> adIDList = new ArrayList<>();
        AdID adID = new AdID(slotId, null, 968, 300);
        adIDList.add(adID);
        adDownLoad = new ADDownLoad();
        adDownLoad.load(mContext, new AdInfoListener() {
            @Override
            public void onAdLoaded(List<AdMetaInfo> list) {
                LogUtils.d(TAG, "拉取到" + list.size() + "个广告");
                if (list.size() > 0) {
                    // Each task takes the first ad that passes the filters, so shuffling changes
                    // which ad a task gets from one load to the next.
                    Collections.shuffle(list);
                    List<String> writeList;
                    // The key uses the zero-based month and the day of the month. For example,
                    // March 5 gives "dalriria_cpd_2_5". No year is included.
                    String monthAndDay = Calendar.getInstance().get(Calendar.MONTH) + "_"
                            + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    String key = "dalriria_cpd_" + monthAndDay;
                    Set<String> resultSet = mContext.getSharedPreferences("ly_config", Context.MODE_PRIVATE)
                            .getStringSet(key, null);
                    if (resultSet != null) {
                        writeList = new ArrayList<>();
                        for (String str : resultSet) {
                            writeList.add(str);
                        }
                    } else {
                        writeList = new ArrayList<>();
                    }


                    List<DalriRiaCpdInfo> finalList = new ArrayList<>();
                    // Tasks are handled in order, so earlier tasks get first pick. Example: with
                    // tasks A and B open and ads X and Y after the shuffle, A takes X, B skips X
                    // as already paired and takes Y. With only X, B gets nothing.
                    for (CoinTask coinTask : coinTasks) {
                        LogUtils.d(TAG, "CoinTask: " + coinTask.task_type + "_" + coinTask.text_1 + "_" + coinTask.task_status);
                        if (coinTask.task_status != 1) continue; // 已完成

                        for (AdMetaInfo metaInfo : list) {
                            if (checkRecord) {
                                String recordKey;
                                if (!TextUtils.isEmpty(metaInfo.getPackageName())) {
                                    recordKey = lyshanhu.keys.KeyUtils.toKey(metaInfo.getPackageName());
                                } else {
                                    recordKey = lyshanhu.keys.KeyUtils.toKey(metaInfo.title);
                                }
                                // 432000000 ms = 5 days
                                if (!lyshanhu.db.RecordUtils.isRecordExpired(mContext, recordKey, 432000000)) {
                                    LogUtils.d(TAG, "广告：" + metaInfo.title + "5天内已完成");
                                    continue;
                                }
                            }

                            LogUtils.d(TAG, metaInfo.title + "_" + metaInfo.desc + "_" + metaInfo.getPackageName());
                            // An ad already in mAdKeyTaskValue was paired with an earlier task in
                            // this load.
                            if (lyshanhu.db.RecordUtils.isAppInstalled(mContext, metaInfo.getPackageName()) || mAdKeyTaskValue.containsKey(metaInfo)) {
                                LogUtils.d(TAG, "广告：" + metaInfo.title + "_已安装或已使用");
                                continue;
                            }

                            mAdKeyTaskValue.put(metaInfo, coinTask);
                            DalriRiaCpdInfo cpdInfo = new DalriRiaCpdInfo();
                            cpdInfo.uniqueKey = metaInfo.uniqueKey;
                            cpdInfo.status = -1;
                            cpdInfo.title = metaInfo.title;
                            cpdInfo.desc = metaInfo.desc;
                            cpdInfo.icon = metaInfo.icon;
                            cpdInfo.packageName = metaInfo.getPackageName();
                            cpdInfo.downloadUrl = metaInfo.getDownLoadUrl();
                            cpdInfo.adMetaInfo = metaInfo;
                            cpdInfo.coinTask = coinTask;

                            finalList.add(cpdInfo);
                            // Stops at the first fitting ad, so each task gets at most one.
                            break;
                        }
                    }
                    // Called even when finalList is empty, for example when every task is done or
                    // every ad is filtered out. onNoAD is used only for an empty ad list or an SDK
                    // error.
                    cpdAdListener.onADLoaded(finalList);
                } else {
                    cpdAdListener.onNoAD(404, "未拉取到广告");
                }
            }

            @Override
            public void onAdError(ADError error) {
                // SDK load errors go straight to onNoAD with the SDK's own code and message.
                cpdAdListener.onNoAD(error.code, error.msg);
            }

            @Override
            public void onAdShow(AdMetaInfo adMetaInfo) {
                cpdAdListener.onADShow();
            }

            @Override
            public void onAdClick(NativeUnifiedADData adData, AdMetaInfo adMetaInfo) {
                cpdAdListener.onADClicked();
            }

            @Override
            public void onGDTEventStatusChanged(int type) {
                cpdAdListener.onGDTEventStatusChanged(type);
            }

        }, adIDList);
    }


    /**
     * Registers the ad's views only on the first call for a given info. isShow is set before the
     * views are checked, so a call with a null container or root view still uses up that first
     * call. Does nothing until getCpdAdList has created adDownLoad.
     */
    public void registerViewForInteraction(DalriRiaCpdInfo metaInfo, NativeAdContainer adContainer,
                                           ViewGroup rootView) {
        if (adDownLoad != null && metaInfo != null && !metaInfo.isShow) {
            metaInfo.isShow = true;
            if (metaInfo.adMetaInfo != null && adContainer != null && rootView != null) {
                adDownLoad.registerViewForInteraction(metaInfo.adMetaInfo, adContainer, rootView);
            }
        }
    }

    /**
     * Upserts the ad's record by key. A new key gets a row with name, package and the current
     * time; an existing key only has its time refreshed. SQLException is logged and swallowed, and
     * the cursor and database are closed in finally whether or not the write succeeds.
     */
    private static void updateDalriRiaCpd(Context context, String key, String name, String packageName) {
        LogUtils.d("DalriRiaDBUtils", "updateDalriRiaCpd: " + key + "_" + name + "_" + packageName);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = lyshanhu.db.RecordUtils.getDatabase(context);
            cursor = database.rawQuery("select * from dalriria_record where taskId=?", new String[]{key});
            if (cursor == null || cursor.getCount() == 0) {
                database.execSQL("insert into dalriria_record (taskId,name,packageName,time) values(?,?,?,?)"
                        , new Object[]{key, name, packageName, System.currentTimeMillis()});
            } else {
                database.execSQL("update dalriria_record set time=? where taskId=?", new Object[]{System.currentTimeMillis(), key});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }
}
