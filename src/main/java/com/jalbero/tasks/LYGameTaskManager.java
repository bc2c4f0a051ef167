/*
 * Runs a single process-wide manager that sets up a rewarded-task system and sends the host's
 * calls to task, reward, withdrawal, invitation and sign-in dialogs. `init` builds one shared
 * instance. Its constructor checks the SDK parameters, registers a charging receiver and a
 * package-install receiver, and starts a one-second loop, and only then marks the instance as
 * initialised. An ad click recorded by `reportAdEvent` waits in `adPlatform`/`adType` until the
 * next package install, which consumes it. Server-side task lists, amount lists, user info and
 * `webTime` live in public fields that request callbacks and dialogs read and overwrite.
 */
package com.jalbero.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.BatteryManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.model.AdSlotConstants;
import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYAesUtils;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYFormatUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.encryp.EncrypUtils;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.config.LYSdkPage;
import com.jalbero.tasks.config.LYSdkParams;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;
import com.jalbero.tasks.floatball.FloatBallManager;
import com.jalbero.tasks.impl.OnActivityActiveListener;
import com.jalbero.tasks.impl.OnInitCallback;
import com.jalbero.tasks.impl.OnMainTaskUpdateCallback;
import com.jalbero.tasks.impl.OnMoneyTaskCallback;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.IGameUser;
import com.jalbero.tasks.model.LYAmountInfo;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYNewUserTaskProgress;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskCount;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.model.MainTaskInfo;
import com.jalbero.tasks.task.RewardVideoUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import calmevex.callback.RewardVideoCallback;
import calmevex.db.TaskDbUtils;
import calmevex.dialog.AchievementDialog;
import calmevex.dialog.BindWeChatDialog;
import calmevex.dialog.ChoiceDialog;
import calmevex.dialog.DailySignDialog;
import calmevex.dialog.DailyTaskSignDialog;
import calmevex.dialog.FloatRedPacketHelper;
import calmevex.dialog.GameAgreementDialog;
import calmevex.dialog.GuideHelper;
import calmevex.dialog.H5TaskDialog;
import calmevex.dialog.InviteDetailDialog;
import calmevex.dialog.InviteEntranceHelper;
import calmevex.dialog.InvitationDialog;
import calmevex.dialog.LotteryDialog;
import calmevex.dialog.MainTaskDialog;
import calmevex.dialog.NoticeDialog;
import calmevex.dialog.PiggyBankDialog;
import calmevex.dialog.PlainDialog;
import calmevex.dialog.RedPacketDialog;
import calmevex.dialog.RedPacketPassDialog;
import calmevex.dialog.RewardTaskHelper;
import calmevex.dialog.SettingDialog;
import calmevex.dialog.SurpriseRedPacketCallback;
import calmevex.dialog.SurpriseRedPacketDialog;
import calmevex.dialog.TaskActions;
import calmevex.dialog.TaskCenterAdapter;
import calmevex.dialog.TaskCenterDialog;
import calmevex.dialog.TaskDialogHelper;
import calmevex.dialog.TipDialog;
import calmevex.dialog.UnsubscribeDialog;
import calmevex.dialog.VideoAwardDialog;
import calmevex.dialog.VideoCoinTipDialog;
import calmevex.dialog.WithdrawCheckDialog;
import calmevex.dialog.WithdrawDetailDialog;
import calmevex.dialog.WithdrawDialog;
import calmevex.dialog.WithdrawSuccessDialog;
import calmevex.manager.AdReportListener;
import calmevex.manager.AppDownloadListener;
import calmevex.manager.LoopTask;
import calmevex.request.AdReportRequest;
import calmevex.request.GameDataRequest;
import calmevex.request.MainTaskListRequest;
import calmevex.request.VipTaskInfoRequest;
import calmevex.response.MainTaskListResponse;
import calmevex.response.VipTaskInfoResponse;
import calmevex.reward.RewardVideoRequest;
import calmevex.update.AppUpdateChecker;
import calmevex.update.AppUpdateTask;
import calmevex.utils.DailyResetTask;
import calmevex.utils.DeviceChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class LYGameTaskManager {
    /**
     * The one shared manager. `init` sets it, `destroy` clears it, and the static helpers reach
     * everything through it, so they need `init` to have run first.
     */
    public static LYGameTaskManager instance;
    @Keep
    public static String protocolUrl = "http://www.taskvendor.example/user_game.html";
    @Keep
    public static String privacyUrl = "http://www.taskvendor.example/privacy_game.html";
    public final Context appContext;
    /**
     * Starts as an empty user. `setUserInfo` can set it to null, which is why `getUserInfo` and
     * `getGameUserInfo` rebuild it when it is missing.
     */
    public LYUserInfo userInfo = new LYUserInfo();
    public OnInitCallback initCallback;
    public LYSdkParams sdkParams;

    /**
     * Regular tasks keyed by task id. `commitTask`, `getTaskCount` and `showInviteView` look here
     * first, and the daily map is the fallback for `commitTask` and `getTaskCount`.
     */
    public final HashMap<Integer, LYTaskInfo> taskInfoMap = new HashMap<>();
    public final HashMap<Integer, LYTaskInfo> dailyTaskInfoMap = new HashMap<>();
    public final HashMap<Integer, LYTaskInfo> achievementTaskInfoMap = new HashMap<>();
    public final HashMap<Integer, LYTaskInfo> extraTaskInfoMap = new HashMap<>();
    public final HashMap<Integer, LYTaskInfo> liveTaskInfoMap = new HashMap<>();
    /**
     * H5 tasks in list order. `openH5Page` opens the first one whose `max` is still above its
     * `count`.
     */
    public final List<LYTaskInfo> h5TaskList = new ArrayList<>();

    /**
     * Withdrawal amount tiers. `setGameAmountList` refills this same list object, and the getters
     * below split it by `is_special`.
     */
    public final List<LYGameAmountInfo> gameAmountList = new ArrayList<>();
    public final List<LYAmountInfo> amountList = new ArrayList<>();
    /**
     * Handle of the one-second loop the constructor starts. `destroy` disposes it so the loop
     * stops with the instance.
     */
    public Disposable loopDisposable;
    /**
     * Stays -1 when the constructor rejects the parameters. It becomes 1 only after the receivers
     * and loop are set up, and `isRecycle` reads it.
     */
    public int initStatus = -1;
    /**
     * Set by `onResume`. `onPause` leaves it unchanged.
     */
    public boolean resumed;
    /**
     * Shared map that `getGameDataHashMap` refills on each call and returns. Callers holding it
     * see later refills.
     */
    public final HashMap<String, String> gameDataMap = new HashMap<>();

    /**
     * Timestamp in milliseconds that the date checks below treat as the current time. `init`
     * resets it to 0 before the daily reset task runs.
     */
    public long webTime;
    /**
     * Mirrors the device's charging state into `DeviceChecker`. `submitGameData` then skips
     * uploads while the device is charging.
     */
    public BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            LYLog.d("CoreService", "action:" + action);
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                DeviceChecker.setCharging(context, true);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                DeviceChecker.setCharging(context, false);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Battery-changed carries a status instead of a connect/disconnect action, so
                // "charging" and "full" both count as on power. Any other status, including the -1
                // default, counts as not charging.
                int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                LYLog.d("LYGameTaskManager", "batteryStatus: " + batteryStatus);
                if (BatteryManager.BATTERY_STATUS_CHARGING == batteryStatus || BatteryManager.BATTERY_STATUS_FULL == batteryStatus) {
                    DeviceChecker.setCharging(context, true);
                } else {
                    DeviceChecker.setCharging(context, false);
                }
            }
        }
    };

    /**
     * Last clicked ad's platform and type, stored by `reportAdEvent` on a click report. Both must
     * be non-empty for the next install to be credited.
     */
    public String adPlatform;
    public String adType;

    /**
     * Credits an install to the last clicked ad. It opens the new app, reports the activation
     * event and clears the pending click, so one click credits at most one install.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action != null) {
                LYLog.i("LYGameTaskManager", "action: " + action);
            }

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // The data string has the form "package:<name>", so the scheme-specific part is
                // the bare package name.
                String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(adPlatform) && !TextUtils.isEmpty(adType)) {
                    LYPackageUtils.openApp(appContext, packageName);

                    LYLog.d("LYGameTaskManager", "onAdReport: adPlatform=" + adPlatform + "|adType=" + adType + "|reportType=" + AdSlotConstants.report_active + "|packageName=" + packageName);
                    LYGameTaskManager.this.reportAdEvent(adPlatform, adType, AdSlotConstants.report_active);
                    adPlatform = null;
                    adType = null;

                    // Remember the installed third-party app for a later wake-up
                    LYLog.d("ThirdAdWakeUpDBUtils", "addThirdWakeUpAd: " + packageName);
                    // The host's own package is never recorded. For any other package, a row is
                    // added only when none exists yet, so reinstalls keep their first record.
                    if (!packageName.equals(appContext.getPackageName())) {
                        SQLiteDatabase database = null;
                        Cursor cursor = null;
                        try {
                            database = TaskDbUtils.getDatabase(appContext);
                            cursor = database.rawQuery("select * from third_wake_ad where packageName=?",
                                    new String[]{packageName});
                            if (cursor == null || cursor.getCount() == 0) {
                                // The row stores the manager's current `webTime` as the install
                                // time, with status 0.
                                database.execSQL("insert into third_wake_ad (packageName,installTime,status) values(?,?,?)",
                                        new Object[]{packageName, LYGameTaskManager.getInstance().webTime, 0});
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
            }
        }
    };

    /**
     * Takes the application context, so the manager never holds an Activity. Missing parameters,
     * appId or WeChat credentials each report error 500 and return early. In that case no
     * receivers are registered and `initStatus` stays -1.
     */
    public LYGameTaskManager(Context context, LYSdkParams sdkParams, OnInitCallback callback) {
        appContext = context.getApplicationContext();
        initCallback = callback;
        this.sdkParams = sdkParams;
        if (sdkParams == null) {
            LYLog.e("LYGameTaskManager", "SdkParams is null");
            callback.onError(500, "SdkParams is null");
            return;
        }
        if (TextUtils.isEmpty(sdkParams.appId)) {
            LYLog.e("LYGameTaskManager", "SdkParams appId not found");
            callback.onError(500, "SdkParams appId not found");
            return;
        }
        if (!TextUtils.isEmpty(sdkParams.wxAppId) && !TextUtils.isEmpty(sdkParams.wxSecretId)) {
            EncrypUtils.checkSign(appContext, "");
            IntentFilter powerFilter = new IntentFilter();
            powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            powerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            try {
                // Unregistering first keeps an earlier registration of the same receiver from
                // staying active twice. It throws when nothing is registered, so the exception is
                // caught and ignored.
                appContext.unregisterReceiver(powerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                appContext.registerReceiver(powerReceiver, powerFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addDataScheme("package");
            try {
                appContext.unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                appContext.registerReceiver(packageReceiver, packageFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starts a `LoopTask` every 1000 ms for this instance. It runs until `destroy`
            // disposes the returned handle.
            loopDisposable = LYRxJavaUtil.loop(1000L, new LoopTask(this));
            initStatus = 1;
            return;
        }
        LYLog.e("LYGameTaskManager", "SdkParams wxAppId or wxSecretId not found");
        callback.onError(500, "SdkParams wxAppId or wxSecretId not found");
    }

    /**
     * 初始化SDK
     *
     * @param context    应用上下文
     * @param sdkParams  SDK初始化参数
     * @param initResult 初始化回调
     */
    @Keep
    public static synchronized void init(Context context, LYSdkParams sdkParams, OnInitCallback initResult) {
        // The instance is built only on the first call. Later calls replace the parameters and
        // callback but do not rerun the constructor's checks, receiver registration or loop start.
        if (instance == null) {
            instance = new LYGameTaskManager(context, sdkParams, initResult);
        }

        instance.setSdkParams(sdkParams);
        instance.setInitCallback(initResult);

        if (sdkParams != null && !TextUtils.isEmpty(sdkParams.appId)) {
            // Initialises the ad manager once per process with the appId and log flag. It then
            // attaches download and report listeners bound to this instance, and forwards the OAID
            // when one is given.
            if (LYAdManagerFactory.getLYAdManager() == null) {
                LYAdManagerFactory.getInstance(instance.appContext, instance.sdkParams.appId, LYLog.EnableLog).init();
            }

            if (LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setLYTTAppDownloadListener(new AppDownloadListener(instance));

                LYAdManagerFactory.getLYAdManager().setLYAdReportListener(new AdReportListener(instance));
                if (!TextUtils.isEmpty(instance.sdkParams.oaid)) {
                    LYAdManagerFactory.getLYAdManager().setOaid(instance.sdkParams.oaid);
                }
            }
        } else {
            Log.e("LYGameTaskManager", "SDK params appId not found");
        }

        LYUserCacheUtils.loadUserInfo(context);

        OnSucceedListener listener = new OnSucceedListener() {
            @Override
            public void onSucceed() {
                // Reset the stored time once the server day has changed
                long recordTime = FloatRedPacketHelper.getRecordTime(context);
                // A stored record time of 0 means "none". It is cleared only when it is set and
                // falls on a different day than `webTime`.
                if (recordTime > 0L && LYDateUtils.getDay(LYGameTaskManager.getInstance().webTime) != LYDateUtils.getDay(recordTime)) {
                    FloatRedPacketHelper.setRecordTime(context, 0L);
                }
            }

            @Override
            public void onError(String msg) {

            }
        };

        // Zeroed before `DailyResetTask` runs. The reset listener compares days using whatever
        // `webTime` holds when it fires.
        instance.webTime = 0;
        LYRxJavaUtil.run(new DailyResetTask(listener));
    }

    /**
     * Returns null before `init` and after `destroy`, and callers of the static helpers depend on
     * it being set.
     */
    @Keep
    public static LYGameTaskManager getInstance() {
        return instance;
    }

    /**
     * 设置是否开启Debug模式
     *
     * @param debug 是否开启
     */
    @Keep
    public static void setDebug(boolean debug) {
        // Also read when `init` first creates the ad manager, so call this before `init` for it to
        // reach that manager.
        LYLog.EnableLog = debug;
    }

    /**
     * Returns 0 when no instance exists, so date math on the result then starts from the epoch.
     */
    @Keep
    public static long getWebTime() {
        if (LYGameTaskManager.getInstance() != null) {
            return LYGameTaskManager.getInstance().webTime;
        }

        return 0;
    }

    /**
     * 当前SDK是否回收
     *
     * @return 是否回收 true:回收/未初始化 false:没回收
     */
    @Keep
    public static boolean isRecycle() {
        // Reports true both when `init` was never called or `destroy` ran, and when the
        // constructor rejected the parameters (`initStatus` still -1).
        if (LYGameTaskManager.instance == null) {
            return true;
        }
        return LYGameTaskManager.instance.initStatus == -1;
    }

    /**
     * Shows the agreement dialog for the public static `privacyUrl`. The host may reassign that
     * field before calling.
     */
    @Keep
    public static void showPrivacy(Context context) {
        GameAgreementDialog.showAgreement(context, "隐私政策", privacyUrl);
    }

    @Keep
    public static void showProtocol(Context context) {
        GameAgreementDialog.showAgreement(context, "用户协议", protocolUrl);
    }

    /**
     * Converts coins to yuan by plain float division by `coinRate`, then rounds. For example, 1500
     * coins at a rate of 10000 gives 0.15 before rounding. A rate of 0 gives infinity, or NaN for
     * 0 coins, instead of an exception.
     */
    @Keep
    public static float coinChangeYuan(int coin) {
        return LYFormatUtils.formatFloatRound(coin * 1.0f / LYGameTaskManager.getInstance().getUserInfo().coinRate);
    }

    /**
     * Resolves the task for the given type through `LYTaskCommitUtils`, then commits it with the
     * application context.
     */
    @Keep
    public static void commitAchievementTask(LYTaskCommitUtils.TaskType taskType) {
        LYTaskCommitUtils.getInstance().getTaskInfo(taskType).getPutTaskId(taskType).commitTask(LYGameTaskManager.getInstance().appContext);
    }

    /**
     * APP更新检查
     */
    @Keep
    public static void checkAppUpdate(Context context, boolean isManual) {
        // `forceCheck` follows `isManual`. The check runs on a new plain thread, so callers are
        // never blocked.
        AppUpdateChecker checker = new AppUpdateChecker(context);
        checker.forceCheck = isManual;
        new Thread(new AppUpdateTask(checker)).start();
    }

    /**
     * Stops the loop and unregisters both receivers, then drops the shared instance so a later
     * `init` builds a fresh one. The unregister errors are swallowed because a receiver may not be
     * registered.
     */
    @Keep
    public void destroy() {
        if (loopDisposable != null) {
            loopDisposable.dispose();
            loopDisposable = null;
        }

        if (powerReceiver != null) {
            try {
                appContext.unregisterReceiver(powerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (packageReceiver != null) {
            try {
                appContext.unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        instance = null;
    }

    @Keep
    public HashMap<Integer, LYTaskInfo> getTaskInfoMaps() {
        return this.taskInfoMap;
    }

    public HashMap<Integer, LYTaskInfo> getDailyTaskInfoMap() {
        return this.dailyTaskInfoMap;
    }

    public HashMap<Integer, LYTaskInfo> getAchievementTaskInfoMap() {
        return this.achievementTaskInfoMap;
    }

    public HashMap<Integer, LYTaskInfo> getLiveTaskInfoMap() {
        return this.liveTaskInfoMap;
    }

    /**
     * Never returns null, because a null user is replaced with a new empty `LYUserInfo` that stays
     * stored.
     */
    public LYUserInfo getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = new LYUserInfo();
        }
        return this.userInfo;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Falls back to "default" only when the parameters are missing. An empty channel inside the
     * parameters is returned as it is.
     */
    @Keep
    public String getChannel() {
        if (sdkParams != null) {
            return sdkParams.channel;
        }
        return "default";
    }

    /**
     * 获取是否隐藏金币显示
     */
    @Keep
    public boolean isHideRewardView() {
        if (sdkParams != null) {
            return sdkParams.hideRewardView;
        }

        return false;

    }

    /**
     * Empty values are ignored. Otherwise the OAID is stored in the parameters and, when the ad
     * manager exists, pushed to it as well.
     */
    @Keep
    public void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            this.sdkParams.oaid = oaid;

            if (LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setOaid(sdkParams.oaid);
            }
        }
    }

    public String getOaid() {
        if (sdkParams != null) {
            return sdkParams.oaid;
        }

        return "";
    }

    @Keep
    public void setOnActivityActiveListener(final OnActivityActiveListener listener) {
        this.activityActiveListener = listener;
    }

    /**
     * Only a logged-in user's id and token reach the ad manager. Logged-out or null users are
     * stored without that push.
     */
    public void setUserInfo(LYUserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null && userInfo.isLogin) {
            if (LYAdManagerFactory.getLYAdManager() != null) {
                LYAdManagerFactory.getLYAdManager().setUserInfo(userInfo.user_id, userInfo.token);
            }
        }
    }

    /**
     * Swaps in a new user marked `isLogout` and blanks both stored keys, so the cleared login is
     * not reloaded from cache.
     */
    public void clearUserInfo() {
        userInfo = new LYUserInfo();
        userInfo.isLogout = true;

        LYConfigUtils.setString(appContext, "user_token", "");
        LYLog.d("UserCacheUtils", "cleanUserInfo");
        LYConfigUtils.setString(appContext, "sdk_user_info", "");
    }

    public OnActivityActiveListener activityActiveListener;

    /**
     * Marks the manager resumed before forwarding to the listener. The listener is optional.
     */
    @Keep
    public void onResume() {
        resumed = true;
        if (activityActiveListener != null) {
            activityActiveListener.onResume();
        }
    }

    @Keep
    public void onPause() {
        if (activityActiveListener != null) {
            activityActiveListener.onPause();
        }
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * Every report goes to the server with the cached token. A click report also stores the
     * platform and type so the package receiver can credit a later install. The server response is
     * ignored.
     */
    public void reportAdEvent(String adPlatform, String adType, int reportType) {
        LYLog.d("LYGameTaskManager", "onAdReport: adPlatform=" + adPlatform + "|adType=" + adType + "|reportType=" + reportType);
        if (reportType == AdSlotConstants.report_click) {
            this.adPlatform = adPlatform;
            this.adType = adType;
        }
        AdReportRequest builder = new AdReportRequest.AdReportRequestDefault(appContext);
        builder.token = LYUserCacheUtils.getToken(appContext);
        builder.adPlatform = adPlatform;
        builder.adType = adType;
        builder.reportType = "" + reportType;
        new AdReportRequest(builder.context, builder).request(null);
    }

    /**
     * 同步游戏数据到服务器
     */
    @Keep
    public void submitGameData(Context context, HashMap<String, String> params) {
        // Skipped entirely while `DeviceChecker` reports the device charging, and also when
        // `params` is null.
        if (DeviceChecker.isCharging(context)) {
            return;
        }

        if (params != null) {
            try {
                JSONObject json = new JSONObject();
                // Each entry becomes a string property of one flat JSON object, which is then
                // AES-encrypted as a whole.
                for (String key : params.keySet()) {
                    json.put(key, params.get(key));
                }

                String gameInfo = LYAesUtils.encrypt(json.toString());
                // The encrypted blob is stored on the user before the request is sent, so
                // `getGameData` returns it even if the upload fails.
                getInstance().getUserInfo().game_info = gameInfo;

                if (!TextUtils.isEmpty(gameInfo)) {
                    GameDataRequest.Builder builder =
                            new GameDataRequest.Builder(context);
                    builder.token = getInstance().getUserInfo().token;
                    builder.gameInfo = gameInfo;

                    new GameDataRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {
                        @Override
                        public void onPretreatment(LYBaseResponse response) {
                        }

                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onResponse(LYBaseResponse response) {
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads game data back only for a logged-in user. It decrypts `game_info` and flattens the
     * top-level keys with `optString`, so nested values come back as their JSON text. Unparsable
     * data gives an empty map.
     */
    @Keep
    private HashMap<String, String> getGameData() {
        String gameData = "";
        if (getInstance().getUserInfo().isLogin) {
            gameData = getInstance().getUserInfo().game_info;
        }

        if (!TextUtils.isEmpty(gameData)) {
            String decryptData = LYAesUtils.decrypt(gameData);
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                JSONObject jsonObject = new JSONObject(decryptData);
                Iterator<String> rootKeys = jsonObject.keys();
                while (rootKeys.hasNext()) {
                    String rootKey = rootKeys.next();
                    hashMap.put(rootKey, jsonObject.optString(rootKey));
                }
                return hashMap;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return new HashMap<>();
    }

    /**
     * `getGameData` never returns null, so the shared map is always cleared and refilled. The same
     * map object is returned on every call.
     */
    @Keep
    public HashMap<String, String> getGameDataHashMap() {
        HashMap<String, String> hashMap = getGameData();
        if (hashMap != null) {
            gameDataMap.clear();
            gameDataMap.putAll(hashMap);
        }

        return gameDataMap;
    }

    /**
     * Like the other dialog helpers, it dismisses the previous static instance before creating a
     * new one, so one dialog of each kind at most is open through these methods.
     */
    public void showPlainDialog(Context context) {
        LYBaseDialog dialog = PlainDialog.instance;
        if (dialog != null) {
            dialog.dismiss();
        }
        PlainDialog.instance = new PlainDialog(context);
        PlainDialog.instance.show();
    }

    /**
     * Always passes a null listener, so the caller gets no success or error notification.
     */
    @Keep
    public void loadAndShowRewardVideo(Activity activity, int taskType, boolean hasCustomReward, boolean showLoading) {
        RewardVideoUtils rewardVideoUtils = new RewardVideoUtils(activity);
        rewardVideoUtils.loadAndShowRewardVideo(taskType, hasCustomReward, showLoading, null);
    }

    /**
     * Type 1 opens the red packet dialog in mode 2, and every other type opens it in mode 3, with
     * the same task attached in both cases.
     */
    public void showTaskRewardDialog(Context context, int type, LYTaskInfo taskInfo) {
        if (type == 1) {
            RedPacketPassDialog redPacketDialog = RedPacketPassDialog.instance;
            if (redPacketDialog != null) {
                redPacketDialog.dismiss();
            }
            RedPacketPassDialog.instance = new RedPacketPassDialog(context);
            RedPacketPassDialog.instance.setMode(2);
            RedPacketPassDialog.instance.setTaskInfo(taskInfo);
            RedPacketPassDialog.instance.show();
        } else {
            RedPacketPassDialog redPacketDialog = RedPacketPassDialog.instance;
            if (redPacketDialog != null) {
                redPacketDialog.dismiss();
            }
            RedPacketPassDialog.instance = new RedPacketPassDialog(context);
            RedPacketPassDialog.instance.setMode(3);
            RedPacketPassDialog.instance.setTaskInfo(taskInfo);
            RedPacketPassDialog.instance.show();
        }
    }

    /**
     * Looks up the task in the regular map, then the daily map. It fails when the task is unknown
     * or its count has reached max. Otherwise it either plays a reward video or asks the server
     * for the reward directly.
     */
    @Keep
    public void commitTask(final Activity activity, final int taskId, boolean showAd, final OnSucceedListener listener) {
        LYTaskInfo taskInfo = getTaskInfoMaps().get(taskId);
        if (taskInfo == null) {
            taskInfo = getDailyTaskInfoMap().get(taskId);
        }

        if (taskInfo != null) {
            if (taskInfo.count >= taskInfo.max) {
                if (listener != null) {
                    listener.onError("任务次数已达到上限");
                }
                return;
            }

            if (showAd) {
                RewardVideoUtils rewardVideoUtils = new RewardVideoUtils(activity);
                rewardVideoUtils.loadAndShowRewardVideo(taskId, true, true, listener);
            } else {
                // The request id joins the prefix, task id, current milliseconds and user id with
                // no separators, for example task id 5 at time 1000 for user 7 gives
                // "task_510007".
                String requestId = "task_" + taskId + System.currentTimeMillis() + getInstance().getUserInfo().user_id;

                RewardVideoRequest rewardVideoRequest = new RewardVideoRequest(activity);
                rewardVideoRequest.requestReward(taskId, requestId, 0, 0, new RewardVideoRequest.AdResultListener() {
                    @Override
                    public void onSuccess(int type, int amount) {
                        LYGameTaskManager.getInstance().showLevelDialog(activity, amount, false);

                        if (listener != null) {
                            listener.onSucceed();
                        }
                    }

                    @Override
                    public void onFailure(int type, String errorMsg) {
                        LYToastUtils.show(activity, errorMsg);

                        if (listener != null) {
                            listener.onError(errorMsg);
                        }
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onError("任务获取失败");
            }
        }
    }

    /**
     * Claims a reward under the key suffixed with the user id. On success it shows the amount,
     * then checks the cached count of the same task type to decide whether group progress
     * advances.
     */
    @Keep
    public void redPacketsGroupRequest(final Context context, final int taskType, String requestKey) {
        new RewardVideoRequest(context).requestReward(taskType, requestKey + getInstance().getUserInfo().user_id, 0, 0,
                new RewardVideoRequest.AdResultListener() {
                    @Override
                    public void onSuccess(int type, int amount) {
                        LYGameTaskManager.getInstance().showLevelDialog(context, amount);
                        // Types 33 and 34 advance only when count equals max. Types 31 and 32
                        // advance at each positive multiple of 5, and 37 at each positive multiple
                        // of 2. For example, a count of 10 advances type 32, while 0 or 7 does
                        // not.
                        if (taskType == 33) {
                            LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(33);
                            if (info != null && info.count == info.max) {
                                TaskDbUtils.onGroupTaskProgress(context);
                            }
                        } else if (taskType == 32) {
                            LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(32);
                            if (info != null) {
                                int count = info.count;
                                if (count > 0 && count % 5 == 0) {
                                    TaskDbUtils.onGroupTaskProgress(context);
                                }
                            }
                        } else if (taskType == 31) {
                            LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(31);
                            if (info != null) {
                                int count = info.count;
                                if (count > 0 && count % 5 == 0) {
                                    TaskDbUtils.onGroupTaskProgress(context);
                                }
                            }
                        } else if (taskType == 34) {
                            LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(34);
                            if (info != null && info.count == info.max) {
                                TaskDbUtils.onGroupTaskProgress(context);
                            }
                        } else if (taskType == 37) {
                            LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(37);
                            if (info != null) {
                                int count = info.count;
                                if (count > 0 && count % 2 == 0) {
                                    TaskDbUtils.onGroupTaskProgress(context);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int type, String errorMsg) {
                        LYToastUtils.show(context, errorMsg);
                    }
                });
    }

    /**
     * Shows the guide while `GuideHelper` still needs it. Otherwise it opens the task page with
     * the pending daily sign enabled.
     */
    @Keep
    public void mainPageOpened(Context context) {
        if (GuideHelper.needGuide()) {
            GuideHelper.showGuide(context, 0);
        } else {
            getInstance().showTaskPage(context, true);
        }
    }

    @Keep
    public void showInviteEntrance(Context context, boolean autoCancel) {
        InviteEntranceHelper.show(context, autoCancel);
    }

    /**
     * Reads the user's `user_location_allowed` flag directly. `loadVipTaskInfo` and
     * `showUpgradeDialog` branch on the same flag.
     */
    @Keep
    public boolean showMoneyTaskGameView() {
        return userInfo.user_location_allowed;
    }

    /**
     * True only while task id 22 is present in the regular task map.
     */
    @Keep
    public boolean showInviteView() {
        HashMap<Integer, LYTaskInfo> dataMap = getTaskInfoMaps();
        return dataMap.get(22) != null;
    }

    public void showNoticeDialog(Context context) {
        Dialog noticeDialog = NoticeDialog.instance;
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = new NoticeDialog(context);
        NoticeDialog.instance = (NoticeDialog) noticeDialog;
        noticeDialog.show();
    }

    public void showChoiceDialog(Context context, final ChoiceDialog.ChoiceCallback callback) {
        Dialog choiceDialog = ChoiceDialog.instance;
        if (choiceDialog != null) {
            choiceDialog.dismiss();
        }
        choiceDialog = new ChoiceDialog(context);
        ChoiceDialog.instance = (ChoiceDialog) choiceDialog;
        ChoiceDialog.instance.callback = callback;
        choiceDialog.show();
    }

    public void showUnsubscribeDialog(Context context, UnsubscribeDialog.UnsubscribeCallback callback) {
        Dialog unsubscribeDialog = UnsubscribeDialog.instance;
        if (unsubscribeDialog != null) {
            unsubscribeDialog.dismiss();
        }
        unsubscribeDialog = new UnsubscribeDialog(context);
        UnsubscribeDialog.instance = (UnsubscribeDialog) unsubscribeDialog;
        UnsubscribeDialog.instance.callback = callback;
        unsubscribeDialog.show();
    }

    /**
     * Logs the show event, then replaces any open main task dialog. The VIP task load it starts is
     * asynchronous, so the dialog appears before that data arrives.
     */
    public void showTaskPage(Context context, boolean showPendingDailySign) {
        LYEventCommit.commitShowEvent(context, LYEventCommit.PAGE_MAIN_TASK);

        Dialog taskDialog = MainTaskDialog.instance;
        if (taskDialog != null) {
            taskDialog.dismiss();
        }
        taskDialog = new MainTaskDialog(context);
        MainTaskDialog.instance = (MainTaskDialog) taskDialog;
        MainTaskDialog.instance.dailySignPending = showPendingDailySign;
        loadVipTaskInfo(context, null);
        taskDialog.show();
    }

    public void showSelectionDialog(Context context, int taskType, boolean simplifiedStyle, AchievementDialog.AchievementDialogCallback callback) {
        AchievementDialog.show(context, taskType, simplifiedStyle, callback);
    }

    /**
     * Same as `showSelectionDialog` with the simplified style always on.
     */
    public void showAchievementDialog(Context context, int taskType, AchievementDialog.AchievementDialogCallback callback) {
        AchievementDialog.show(context, taskType, true, callback);
    }

    /**
     * Shows the text exactly as given, with the yuan suffix. `showAmountDialog` converts a raw
     * amount with `toYuan` first.
     */
    public void showAmountTextDialog(Context context, String amount) {
        Dialog moneyDialog = WithdrawSuccessDialog.instance;
        if (moneyDialog != null) {
            moneyDialog.dismiss();
        }
        moneyDialog = new WithdrawSuccessDialog(context);

        WithdrawSuccessDialog.instance = (WithdrawSuccessDialog) moneyDialog;
        WithdrawSuccessDialog.instance.moneyText.setText(amount + "元");
        WithdrawSuccessDialog.instance.show();
    }

    public void showAmountDialog(Context context, int amount) {
        Dialog moneyDialog = WithdrawSuccessDialog.instance;
        if (moneyDialog != null) {
            moneyDialog.dismiss();
        }

        moneyDialog = new WithdrawSuccessDialog(context);

        WithdrawSuccessDialog.instance = (WithdrawSuccessDialog) moneyDialog;
        WithdrawSuccessDialog.instance.moneyText.setText(String.valueOf(RewardVideoRequest.toYuan(amount)) + "元");
        WithdrawSuccessDialog.instance.show();
    }

    public void showMessageDialog(Context context, String desc) {
        Dialog messageDialog = RedPacketDialog.instance;
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = new RedPacketDialog(context);

        RedPacketDialog.instance = (RedPacketDialog) messageDialog;
        RedPacketDialog.instance.setMoney(desc);
        messageDialog.show();
    }

    /**
     * Differs from `showMessageDialog` only by filling and revealing the subtitle line before
     * setting the money text.
     */
    public void showMessageWithSubtitle(Context context, String money, String subTitle) {
        Dialog messageDialog = RedPacketDialog.instance;
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = new RedPacketDialog(context);

        RedPacketDialog.instance = (RedPacketDialog) messageDialog;
        RedPacketDialog.instance.descText.setText(subTitle);
        RedPacketDialog.instance.descText.setVisibility(View.VISIBLE);
        RedPacketDialog.instance.setMoney(money);
        messageDialog.show();
    }

    /**
     * `showTip` only toggles the tip line's visibility. The tip text is built and styled either
     * way.
     */
    public void showVideoCoinTipDialog(Context context, boolean showTip, int needCoin, RewardVideoCallback callback) {
        LYBaseDialog dialog = VideoCoinTipDialog.instance;
        if (dialog != null) {
            dialog.dismiss();
        }
        VideoCoinTipDialog.instance = new VideoCoinTipDialog(context);
        VideoCoinTipDialog tipDialog = VideoCoinTipDialog.instance;
        tipDialog.needCoin = needCoin;
        tipDialog.tipText.setVisibility(showTip ? View.VISIBLE : View.GONE);
        SpannableStringBuilder builder = new SpannableStringBuilder("提现还需" + tipDialog.needCoin + "视频币");
        // The 4-character prefix and the suffix are shrunk, the coin number is highlighted
        builder.setSpan(new RelativeSizeSpan(0.8F), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // With `needCoin` 120 the text is the four-character prefix, then "120", then the suffix.
        // Indices 0–4 and 7–end are shrunk, and 4–7 are coloured.
        builder.setSpan(new RelativeSizeSpan(0.8F), String.valueOf(tipDialog.needCoin).length() + 4, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The span flags only matter if the text is edited after the spans are set.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDD12")), 4, String.valueOf(tipDialog.needCoin).length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipDialog.tipText.setText(builder);
        VideoCoinTipDialog.instance.callback = callback;
        VideoCoinTipDialog.instance.show();
    }

    public void setInitCallback(OnInitCallback callback) {
        this.initCallback = callback;
    }

    public OnInitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * @param statePage 跳转页面类型
     */
    @Keep
    public void openPage(Activity activity, @NonNull LYSdkPage statePage, OnSucceedListener listener) {
        // Only the surprise red packet page uses the listener. `BindWechat` opens nothing once an
        // openid is present, and the daily task page opens the task centre on tab 2.
        if (LYSdkPage.DailyTask == statePage) {
            showAchievement(activity, 2);
        } else if (LYSdkPage.SurpriseRedPacket == statePage) {
            showSurpriseRedPacket(activity, listener);
        } else if (LYSdkPage.BindWechat == statePage) {
            if (TextUtils.isEmpty(getUserInfo().openid)) {
                showBindingWeChat(activity);
            }
        } else if (LYSdkPage.WithdrawalsPage == statePage) {
            openWithdrawalsDialog(activity);
        } else if (LYSdkPage.WithdrawalsRecordPage == statePage) {
            showWithdrawDetail(activity);
        } else if (LYSdkPage.LotteryPage == statePage) {
            showDailyLottery(activity);
        } else if (LYSdkPage.DailySignPage == statePage) {
            showDailySignDialog(activity);
        } else if (LYSdkPage.MoneyTaskPage == statePage) {
            showMoneyTaskDialog(activity);
        } else if (LYSdkPage.FloatRedPacketPage == statePage) {
            showFloatRedPacketDialog(activity);
        } else if (LYSdkPage.H5Page == statePage) {
            openH5Page(activity);
        } else if (LYSdkPage.BankPage == statePage) {
            openBank(activity);
        }
    }

    @Keep
    public void showDailyTaskSign(Context context) {
        Dialog dailySignDialog = DailyTaskSignDialog.instance;
        if (dailySignDialog != null) {
            dailySignDialog.dismiss();
        }

        dailySignDialog = new DailyTaskSignDialog(context);
        DailyTaskSignDialog.instance = (DailyTaskSignDialog) dailySignDialog;
        dailySignDialog.show();
    }

    @Keep
    public void showDailyLottery(Context context) {
        showLotteryDialog(context, null);
    }

    /**
     * Logs the sign page show event before replacing any open sign dialog.
     */
    @Keep
    public void showDailySignDialog(Context context) {
        LYEventCommit.commitShowEvent(context, LYEventCommit.PAGE_SIGN);

        Dialog dailySignDialog = DailySignDialog.instance;
        if (dailySignDialog != null) {
            dailySignDialog.dismiss();
        }

        dailySignDialog = new DailySignDialog(context);
        DailySignDialog.instance = (DailySignDialog) dailySignDialog;
        dailySignDialog.show();
    }

    @Keep
    public void showMainTaskDialog(Context context) {
        showTaskPage(context, false);
    }

    /**
     * On success with data it stores the result in `mainTaskInfo` and reports it. A success with
     * null data also overwrites `mainTaskInfo` with null and is reported as an error.
     */
    public void loadMainTaskInfo(Context context,
                                 final OnMainTaskUpdateCallback callback) {
        MainTaskListRequest.Impl listRequest = new MainTaskListRequest.Impl(context);
        listRequest.token = userInfo.token;
        MainTaskListRequest request = new MainTaskListRequest(listRequest.context, listRequest);
        request.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    MainTaskListResponse res = (MainTaskListResponse) response;
                    mainTaskInfo = res.getData();
                    if (mainTaskInfo != null) {
                        if (callback != null) {
                            callback.onSucceed(mainTaskInfo);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public MainTaskInfo getMainTaskInfo() {
        return this.mainTaskInfo;
    }

    /**
     * 跳转到邀请主页面
     *
     */
    @Keep
    public void showInvitation(Context context, int showView, boolean autoCancel) {
        // `showView` and `autoCancel` are stored on the dialog as its view type and its "from
        // dialog" flag before it is shown.
        Dialog invitationDialog = InvitationDialog.instance;
        if (invitationDialog != null) {
            invitationDialog.dismiss();
        }
        invitationDialog = new InvitationDialog(context);
        InvitationDialog.instance = (InvitationDialog) invitationDialog;
        InvitationDialog.instance.mType = showView;
        InvitationDialog.instance.mIsFromDialog = autoCancel;
        invitationDialog.show();
    }

    @Keep
    public void showWithdrawDetail(Context context) {
        Dialog withdrawDetailDialog = WithdrawDetailDialog.instance;
        if (withdrawDetailDialog != null) {
            withdrawDetailDialog.dismiss();
        }
        withdrawDetailDialog = new WithdrawDetailDialog(context);
        WithdrawDetailDialog.instance = (WithdrawDetailDialog) withdrawDetailDialog;
        withdrawDetailDialog.show();
    }

    @Keep
    public void openWithdrawalsDialog(Context context) {
        showWithdrawDialog(context, false, null);
    }

    @Keep
    public void showWithdraw(Context context, WithdrawCheckDialog.WithdrawCheckCallback checkCallback) {
        showWithdrawDialog(context, false, checkCallback);
    }

    /**
     * `immediate` becomes the dialog's `closable` flag. Both public entry points pass false. A VIP
     * task reload is started alongside, without a callback.
     */
    public void showWithdrawDialog(Context context, boolean immediate, WithdrawCheckDialog.WithdrawCheckCallback checkCallback) {
        Dialog withdrawDialog = WithdrawCheckDialog.instance;
        if (withdrawDialog != null) {
            withdrawDialog.dismiss();
        }
        withdrawDialog = new WithdrawCheckDialog(context);

        WithdrawCheckDialog.instance = (WithdrawCheckDialog) withdrawDialog;
        WithdrawCheckDialog.instance.closable = immediate;
        WithdrawCheckDialog.instance.setCallback(checkCallback);
        loadVipTaskInfo(context, null);
        withdrawDialog.show();
    }

    public void showOptionDialog(Context context, WithdrawDialog.WithdrawCallback callback) {
        Dialog optionDialog = WithdrawDialog.instance;
        if (optionDialog != null) {
            optionDialog.dismiss();
        }
        optionDialog = new WithdrawDialog(context);

        WithdrawDialog.instance = (WithdrawDialog) optionDialog;
        WithdrawDialog.instance.callback = callback;
        optionDialog.show();
    }

    /**
     * Music and sound toggles default to on when the settings map lacks the key.
     */
    @Keep
    public void showSetting(Context context, HashMap<String, Boolean> map, LYSettingCallBack callback) {
        LYBaseDialog dialog = SettingDialog.instance;
        if (dialog != null) {
            dialog.dismiss();
        }
        SettingDialog.instance = new SettingDialog(context, map);
        SettingDialog settingDialog = SettingDialog.instance;
        settingDialog.callback = callback;
        settingDialog.musicToggle.setChecked(settingDialog.settings.containsKey("music") ? settingDialog.settings.get("music").booleanValue() : true);
        settingDialog.soundToggle.setChecked(settingDialog.settings.containsKey("sound") ? settingDialog.settings.get("sound").booleanValue() : true);
        SettingDialog.instance.show();
    }

    /**
     * Rejected while the countdown is still running. Otherwise task 21 must exist with count below
     * max, and then a reward video ad is loaded through the static view on
     * `SurpriseRedPacketDialog`.
     */
    @Keep
    public void showSurpriseRedPacket(Activity activity, OnSucceedListener listener) {
        long haveTime = SurpriseRedPacketDialog.getCutDownTime(activity);
        if (haveTime > 0) {
            LYLog.d("SurpriseRedPacketDialog", "getCutDownTime: " + SurpriseRedPacketDialog.getCutDownTime(activity));

            if (listener != null) {
                listener.onError("未到时间");
            }
        } else {
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(21);
            if (taskInfo != null && taskInfo.count < taskInfo.max) {
                SurpriseRedPacketDialog.rewardVideoView = new LYRewardVideoView(activity, AdSlotConfig.getAdId(activity, "reward_video"), new SurpriseRedPacketCallback(activity, listener));
                SurpriseRedPacketDialog.rewardVideoView.loadRewardVideoAd(false, false);
            } else {
                LYLog.d("SurpriseRedPacketDialog", "任务未配置或者任务已完成");

                if (listener != null) {
                    listener.onError("任务未配置或者任务已完成");
                }
            }
        }
    }

    /**
     * The red packet dialog helpers differ only in mode: this one uses 1 with a callback, level-up
     * uses 4, eliminate uses 0, and custom pass uses -1 with a callback.
     */
    @Keep
    public void showBubblesRedpacket(Context context, final LYCustomspassCallback redpacketCallback) {
        Dialog redPacketDialog = RedPacketPassDialog.instance;
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        redPacketDialog = new RedPacketPassDialog(context);

        RedPacketPassDialog.instance = (RedPacketPassDialog) redPacketDialog;
        RedPacketPassDialog.instance.setMode(1);
        RedPacketPassDialog.instance.setCallback(redpacketCallback);
        redPacketDialog.show();
    }

    @Keep
    public void showLevelupRedpacket(Context context) {
        Dialog redPacketDialog = RedPacketPassDialog.instance;
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        redPacketDialog = new RedPacketPassDialog(context);

        RedPacketPassDialog.instance = (RedPacketPassDialog) redPacketDialog;
        RedPacketPassDialog.instance.setMode(4);
        redPacketDialog.show();
    }

    @Keep
    public void showEliminateRedpacket(Context context) {
        Dialog redPacketDialog = RedPacketPassDialog.instance;
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        redPacketDialog = new RedPacketPassDialog(context);
        RedPacketPassDialog.instance = (RedPacketPassDialog) redPacketDialog;
        RedPacketPassDialog.instance.setMode(0);
        redPacketDialog.show();
    }

    @Keep
    public void showCustomspassRedPacket(Context context, final LYCustomspassCallback redpacketCallback) {
        Dialog redPacketDialog = RedPacketPassDialog.instance;
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        redPacketDialog = new RedPacketPassDialog(context);
        RedPacketPassDialog.instance = (RedPacketPassDialog) redPacketDialog;
        RedPacketPassDialog.instance.setMode(-1);
        RedPacketPassDialog.instance.setCallback(redpacketCallback);
        redPacketDialog.show();
    }

    public void showInviteDetail(Context context) {
        Dialog invitationDialog = InviteDetailDialog.instance;
        if (invitationDialog != null) {
            invitationDialog.dismiss();
        }
        invitationDialog = new InviteDetailDialog(context);
        InviteDetailDialog.instance = (InviteDetailDialog) invitationDialog;
        invitationDialog.show();
    }

    @Keep
    public void showVideoAwardDialog(Context context) {
        Dialog awardDialog = VideoAwardDialog.instance;
        if (awardDialog != null) {
            awardDialog.dismiss();
        }
        awardDialog = new VideoAwardDialog(context);
        VideoAwardDialog.instance = (VideoAwardDialog) awardDialog;
        awardDialog.show();
    }

    /**
     * Tab 1 clicks the first tab and any other value clicks the second. The click happens after
     * `show`, so the dialog's views already exist when the tab handler runs.
     */
    @Keep
    public void showAchievement(Context context, int tab) {
        Dialog taskDialog = TaskCenterDialog.instance;
        if (taskDialog != null) {
            taskDialog.dismiss();
        }
        taskDialog = new TaskCenterDialog(context);
        TaskCenterDialog.instance = (TaskCenterDialog) taskDialog;
        TaskCenterDialog.instance.holder.adapter = new TaskCenterAdapter(context, tab);
        taskDialog.show();

        if (tab == 1) {
            TaskCenterDialog.instance.firstTab.callOnClick();
        } else {
            TaskCenterDialog.instance.secondTab.callOnClick();
        }
    }

    public void showLotteryDialog(Context context, LotteryDialog.LotteryListener lotteryListener) {
        Dialog lotteryDialog = LotteryDialog.instance;
        if (lotteryDialog != null) {
            lotteryDialog.dismiss();
        }
        lotteryDialog = new LotteryDialog(context);
        LotteryDialog.instance = (LotteryDialog) lotteryDialog;
        LotteryDialog.instance.setActionListener(lotteryListener);
        lotteryDialog.show();
    }

    @Keep
    public void showNewWelfare(Context context, boolean lotteryGuide) {
        Dialog taskActions = TaskActions.instance;
        if (taskActions != null) {
            taskActions.dismiss();
        }
        taskActions = new TaskActions(context);
        TaskActions.instance = (TaskActions) taskActions;
        TaskActions.instance.newWelfare = lotteryGuide;

        taskActions.show();
    }

    /**
     * Shorthand that treats the reward as the last task (`lastTask` true).
     */
    public void showLevelDialog(Context context, int amount) {
        RedPacketDialog.show(context, amount, true);
    }

    public void showLevelDialog(Context context, int amount, boolean lastTask) {
        RedPacketDialog.show(context, amount, lastTask);
    }

    public void showTipDialog(Context context) {
        Dialog tipDialog = TipDialog.instance;
        if (tipDialog != null) {
            tipDialog.dismiss();
        }

        tipDialog = new TipDialog(context);
        TipDialog.instance = (TipDialog) tipDialog;
        tipDialog.show();
    }

    public HashMap<Integer, LYTaskInfo> getExtraTaskInfoMap() {
        return this.extraTaskInfoMap;
    }

    /**
     * Searches the achievement map, then the extra map, and does nothing for an unknown id. The
     * commit uses the task's `task_type`, and both outcomes are ignored.
     */
    @Keep
    public void commitAchievementTask(Context context, int taskId) {
        LYTaskInfo taskInfo = getAchievementTaskInfoMap().get(taskId);
        if (taskInfo == null) {
            taskInfo = getExtraTaskInfoMap().get(taskId);
        }

        if (taskInfo != null) {
            String requestId = "achievement_task" + taskId + System.currentTimeMillis() + getInstance().getUserInfo().user_id;

            RewardVideoRequest videoRequest = new RewardVideoRequest(context);
            videoRequest.commitTask(taskInfo.task_type, requestId, new RewardVideoRequest.AdResultCallback() {
                @Override
                public void onSucceed(int coin) {
                }

                @Override
                public void onError(int taskType, String errorMsg) {
                }
            });
        }
    }

    /**
     * Same lazy rebuild as `getUserInfo`, exposed through the `IGameUser` interface.
     */
    @Keep
    public IGameUser getGameUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = new LYUserInfo();
        }
        return this.userInfo;
    }

    /**
     * Returns the time left until the next local midnight after `webTime`. Adding a day and then
     * zeroing the clock fields gives that midnight. For example, at 22:30 the result is 5400
     * seconds, formatted by `parseSecond`.
     */
    @Keep
    public LYNewUserTaskProgress getNewUserTaskProgress() {
        long webTime = LYGameTaskManager.getWebTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(webTime + 86400000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        String time = LYDateUtils.parseSecond((calendar.getTimeInMillis() - webTime) / 1000);

        LYNewUserTaskProgress progress = new LYNewUserTaskProgress();
        progress.type = 1;
        progress.desc = "限时福利";
        progress.reward = time;
        return progress;
    }

    /**
     * Returns a fresh copy of the task's display and progress fields. Null means the id is in
     * neither the regular nor the daily map.
     */
    @Keep
    public LYTaskCount getTaskCount(int taskId) {
        LYTaskInfo taskInfo = getTaskInfoMaps().get(taskId);
        if (taskInfo == null) {
            taskInfo = getDailyTaskInfoMap().get(taskId);
        }

        if (taskInfo != null) {
            LYTaskCount count = new LYTaskCount();
            count.task_type = taskInfo.task_type;
            count.task_name = taskInfo.task_name;
            count.task_desc = taskInfo.task_desc;
            count.count = taskInfo.count;
            count.max = taskInfo.max;
            count.icon = taskInfo.icon;
            count.reward = taskInfo.reward;
            return count;
        }

        return null;
    }

    public List<LYAmountInfo> getAmountList() {
        return amountList;
    }

    public LYSignTaskGroup signTaskGroup;

    /**
     * True as soon as one non-null H5 task still has `max` above `count`. An empty list gives
     * false.
     */
    @Keep
    public boolean hasH5Task() {
        if (h5TaskList.size() > 0) {
            for (LYTaskInfo taskInfo : h5TaskList) {
                if (taskInfo != null) {
                    LYLog.d("LYGameTaskManager", "hasH5Task: " + taskInfo.task_name + "_" + taskInfo.url);

                    if (taskInfo.max > taskInfo.count) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public List<LYTaskInfo> getH5TaskList() {
        return h5TaskList;
    }

    public FloatBallManager floatBallManager;

    /**
     * Opens only the first H5 task with attempts left, replacing any open H5 dialog. Nothing opens
     * when all are used up.
     */
    @Keep
    public void openH5Page(Context context) {
        if (h5TaskList.size() > 0) {
            for (LYTaskInfo taskInfo : h5TaskList) {
                if (taskInfo != null && taskInfo.max > taskInfo.count) {
                    LYLog.d("LYGameTaskManager", "openH5Page: " + taskInfo.task_name + "_" + taskInfo.url);
                    String url = taskInfo.url;
                    String title = taskInfo.task_name;
                    LYBaseDialog h5Dialog = H5TaskDialog.instance;
                    if (h5Dialog != null) {
                        h5Dialog.dismiss();
                    }
                    H5TaskDialog.instance = new H5TaskDialog(context);
                    H5TaskDialog.instance.setTitle(title);
                    H5TaskDialog.instance.webView.loadUrl(url);
                    H5TaskDialog.instance.show();
                    break;
                }
            }
        }
    }

    @Keep
    public void showFloatBallView(final Activity context, ViewGroup viewGroup) {
        floatBallManager = new FloatBallManager(context);
        floatBallManager.show(viewGroup);
    }

    public void setFloatBallManager(FloatBallManager floatBallManager) {
        this.floatBallManager = floatBallManager;
    }

    /**
     * `INVISIBLE` hides the ball but keeps its layout space. Nothing happens when no ball manager
     * was set.
     */
    public void hideFloatBall() {
        if (floatBallManager != null) {
            floatBallManager.setVisible(false);
            floatBallManager.floatBallLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new list on each call, so callers may change it without touching `gameAmountList`.
     */
    public List<LYGameAmountInfo> getNonSpecialGameAmounts() {
        List<LYGameAmountInfo> list = new ArrayList<>();
        for (LYGameAmountInfo e : gameAmountList) {
            if (e.is_special != 1) {
                list.add(e);
            }
        }

        return list;
    }

    /**
     * Fills `videoCoinNeed` from the first `videoCoin` entry of the first special tier, so that
     * list must not be empty.
     */
    public LYGameAmountInfo getSpecialGameAmountInfo() {
        for (LYGameAmountInfo e : gameAmountList) {
            if (e.is_special == 1) {
                e.videoCoinNeed = e.videoCoin.get(0);
                return e;
            }
        }

        return null;
    }

    /**
     * Picks the first non-special tier with `max` above 0. `videoCoinNeed` is taken from index
     * size−max, so it needs max ≤ size. For example, 3 entries with max 3 give index 0, and max 1
     * gives index 2.
     */
    public LYGameAmountInfo getAvailableGameAmountInfo() {
        for (LYGameAmountInfo e : gameAmountList) {
            if (e.max > 0 && e.is_special != 1) {
                e.videoCoinNeed = e.videoCoin.get(e.videoCoin.size() - e.max);
                return e;
            }
        }

        return null;
    }

    /**
     * Keeps the same list object, so references handed out earlier see the new contents.
     */
    public void setGameAmountList(List<LYGameAmountInfo> gameAmountList) {
        this.gameAmountList.clear();
        this.gameAmountList.addAll(gameAmountList);
    }

    public MainTaskInfo mainTaskInfo;
    /**
     * `vipTaskInfo` holds the last successful VIP task data and is cleared at the start of each
     * load. `vipTaskProgress` holds only the count and max seen during pretreatment.
     */
    public LYVipTaskInfo vipTaskInfo;
    public LYVipTaskInfo vipTaskProgress;

    public LYVipTaskInfo getVipTaskInfo() {
        return vipTaskInfo;
    }

    public LYVipTaskInfo getVipTaskProgress() {
        return vipTaskProgress;
    }

    /**
     * Clears the old data first so stale VIP info is never read mid-request. Users without
     * `user_location_allowed` get an immediate error. Every server response, successful or not,
     * broadcasts "UPDATE_TASK_COUNT", but a network exception does not.
     */
    public void loadVipTaskInfo(Context context, final OnMoneyTaskCallback callback) {
        vipTaskInfo = null;
        if (userInfo.user_location_allowed) {
            VipTaskInfoRequest request = new VipTaskInfoRequest.VipTaskInfoRequestDefault(context);
            request.token = userInfo.token;
            VipTaskInfoRequest infoRequest = new VipTaskInfoRequest(request.context, request);
            infoRequest.request(new LYBaseRequest.RequestListener() {
                @Override
                public void onPretreatment(LYBaseResponse response) {
                    VipTaskInfoResponse res = (VipTaskInfoResponse) response;
                    vipTaskProgress = new LYVipTaskInfo();
                    vipTaskProgress.count = res.count;
                    vipTaskProgress.max = res.max;
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onResponse(LYBaseResponse response) {
                    if (response.isSuccess()) {
                        VipTaskInfoResponse res = (VipTaskInfoResponse) response;
                        vipTaskInfo = res.getData();
                        if (vipTaskInfo != null) {
                            if (callback != null) {
                                callback.onSucceed(vipTaskInfo);
                            }
                            appContext.sendBroadcast(new Intent("UPDATE_TASK_COUNT"));
                            return;
                        }
                    }
                    appContext.sendBroadcast(new Intent("UPDATE_TASK_COUNT"));

                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Accounts created at least 86,400,000 ms (one day) before `webTime` get the reward page for
     * scene 3. Younger accounts, or users without `user_location_allowed`, get the task dialog for
     * scene 3. For example, an account 30 hours old gets the reward page.
     */
    public void showUpgradeDialog(Context context) {
        if (userInfo.user_location_allowed) {
            long createTime = LYDateUtils.parseDateToLong(userInfo.create_time);
            long currentTime = getInstance().webTime;

            if ((currentTime - createTime) >= 1000 * 60 * 60 * 24) {
                RewardTaskHelper.show(context, null, 3);
            } else {
                TaskDialogHelper.show(context, 3, null);
            }
        } else {
            TaskDialogHelper.show(context, 3, null);
        }
    }

    public void showRewardPage(Context context, int scene, final RewardVideoCallback callback) {
        RewardTaskHelper.show(context, callback, scene);
    }

    public void showGiftDialog(Context context, int scene, final RewardVideoCallback callback) {
        TaskDialogHelper.show(context, scene, callback);
    }

    /**
     * Users without a WeChat openid are sent to binding. Otherwise a non-cancelable progress
     * dialog covers the request and is dismissed on either outcome.
     */
    @Keep
    public void showMoneyTaskDialog(Context context) {
        if (TextUtils.isEmpty(getInstance().getUserInfo().openid)) {
            getInstance().showBindingWeChat(context);
        } else {
            LYEventCommit.commitClickEvent(context, LYEventCommit.PAGE_MONEY);

            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中，请稍后");
            progressDialog.setCancelable(false);
            progressDialog.show();

            VipTaskInfoRequest request = new VipTaskInfoRequest.VipTaskInfoRequestDefault(context);
            request.token = userInfo.token;
            VipTaskInfoRequest infoRequest = new VipTaskInfoRequest(request.context, request);
            infoRequest.request(new LYBaseRequest.RequestListener() {
                @Override
                public void onPretreatment(LYBaseResponse response) {
                }

                @Override
                public void onError(Exception e) {
                    progressDialog.dismiss();
                    LYToastUtils.show(context, "网络异常，请稍后");
                }

                @Override
                public void onResponse(LYBaseResponse response) {
                    progressDialog.dismiss();

                    if (response.isSuccess()) {
                        VipTaskInfoResponse res = (VipTaskInfoResponse) response;
                        LYVipTaskInfo taskInfo = res.getData();
                        if (taskInfo != null) {
                            // Two specific `ad_platform` values go to `TaskDialogHelper`, and all
                            // others go to `RewardTaskHelper`, both with scene 4. A success with
                            // null data shows nothing.
                            if(taskInfo.ad_platform.equals("dalriria") || taskInfo.ad_platform.equals("limobi")){
                                TaskDialogHelper.show(context, 4, taskInfo, null);
                            }else{
                                RewardTaskHelper.show(context, null, taskInfo, 4);
                            }
                            LYEventCommit.commitShowEvent(context, LYEventCommit.PAGE_MONEY);
                        }
                        return;
                    }

                    String toastMsg = response.getMsg();
                    // Result 401 also opens the upgrade dialog, and 400 opens the daily sign
                    // dialog. 402 and 403 only change the toast, and any other code shows the
                    // server's message.
                    if (response.getResultCode() == 401) {
                        showUpgradeDialog(context);
                        if (userInfo.user_location_allowed) {
                            toastMsg = "您的用户等级不够，下载安装广告APP可提升用户等级";
                        } else {
                            toastMsg = "您的用户等级不够";
                        }
                    } else if (response.getResultCode() == 402) {
                        toastMsg = "今日现金任务已完成，请明日再来";
                    } else if (response.getResultCode() == 403) {
                        toastMsg = "今日现金任务已派发完毕，请明日早点来";
                    } else if (response.getResultCode() == 400) {
                        LYGameTaskManager.getInstance().showDailySignDialog(context);
                        toastMsg = "完成每日签到后可做现金任务";
                    }

                    LYToastUtils.show(context, toastMsg);
                }
            });
        }
    }

    @Keep
    public void showFloatRedPacketDialog(Activity activity) {
        FloatRedPacketHelper.show(activity);
    }

    @Keep
    public void openBank(Context context) {
        Dialog bankDialog = PiggyBankDialog.instance;
        if (bankDialog != null) {
            bankDialog.dismiss();
        }
        bankDialog = new PiggyBankDialog(context);
        PiggyBankDialog.instance = (PiggyBankDialog) bankDialog;
        bankDialog.show();
    }

    @Keep
    public void showBindingWeChat(Context context) {
        BindWeChatDialog.show(context);
    }

    /**
     * The context must be an Activity because of the cast. The text comes from a string resource
     * filled with the share URL and user code, and it is sent as a plain text message to a single
     * chat.
     */
    public void shareToWeChat(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI((Activity) context, LYGameTaskManager.getInstance().getWxAppId(), true);
        api.registerApp(LYGameTaskManager.getInstance().getWxAppId());

        String url = context.getResources().getString(R.string.share_wechat, LYGameTaskManager.getInstance().getUserInfo().shareUrl,
                LYGameTaskManager.getInstance().getUserInfo().user_code);

        if (!TextUtils.isEmpty(url)) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = url;
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = textObject;
            message.description = url;
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            // Prefixing the current milliseconds makes each share request's transaction id
            // distinct.
            request.transaction = "text" + System.currentTimeMillis();
            request.message = message;
            request.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(request);
        }
    }

    /**
     * The app-id getters return an empty string when no parameters are set, never null in that
     * case.
     */
    public String getAppId() {
        if (sdkParams != null) {
            return sdkParams.appId;
        }

        return "";
    }

    public String getWxAppId() {
        if (sdkParams != null) {
            return sdkParams.wxAppId;
        }

        return "";
    }

    public String getWxSecretId() {
        if (sdkParams != null) {
            return sdkParams.wxSecretId;
        }

        return "";
    }

    public void setSdkParams(LYSdkParams sdkParams) {
        this.sdkParams = sdkParams;
    }

    public List<LYTaskInfo> getUnusedTaskList() {
        LYUserInfo user = userInfo;
        if (user != null) {
            if (TextUtils.isEmpty(user.create_time)) {
                return null;
            }
        }

        return null;
    }
}
