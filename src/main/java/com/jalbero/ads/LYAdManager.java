/*
 * Holds app-wide ad state and starts each third-party ad SDK whose app ID key is non-empty in
 * LYConfigUtils. init calls AdConfigLoader.init and initAdSdks synchronously, then runs
 * AdConfigLoader.load on a background thread. If that load returns true, it posts message 1 to
 * handler, so initAdSdks runs a second time on the thread that owns the handler's looper.
 * Listeners, user info and the OAID are kept in fields that other classes, such as NativeAdInfo,
 * read back through the getters. ttAdManager is created once and reused for version lookups and
 * the exit install dialog.
 */
package com.jalbero.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.jalbero.ads.impl.LYAdReportListener;
import com.jalbero.ads.impl.LYTTAppDownloadListener;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.qq.e.comm.managers.GDTADManager;
import com.dalriria.DalriRiaAdManager;
import com.wannuosili.sdk.WNAdConfig;
import com.wannuosili.sdk.WNAdSdk;

import java.io.IOException;

import lyads.config.AdConfigLoader;

public final class LYAdManager {
    /**
     * Used for every config lookup and SDK initialization below.
     */
    public Context context;
    public LYAdReportListener reportListener;
    public LYTTAppDownloadListener downloadListener;

    public TTAdManager ttAdManager;

    /**
     * Set only at the end of initAdSdks. setOaid checks it to decide whether to push the OAID now
     * or leave it for the next initAdSdks pass.
     */
    public boolean initialized;

    /**
     * The user defaults hold until setUserInfo replaces them. oaid stays null until setOaid, and
     * initAdSdks forwards it only when it is non-empty.
     */
    public String userId = "ly100000000", userKey = "ly200000000", oaid;

    public String appId = "";

    @Keep
    public void setUserInfo(String userId, String userKey) {
        this.userId = userId;
        this.userKey = userKey;
    }

    public LYAdManager(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * When the constructor got null or an empty string, appId is filled from the config key appId.
     * Once it is non-empty the cached value is returned with no further lookup. If the config is
     * also empty, the lookup repeats on every call.
     */
    public String getAppId() {
        if (TextUtils.isEmpty(appId))
            appId = LYConfigUtils.getString(context, "appId");
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public LYAdReportListener getReportListener() {
        return reportListener;
    }

    public LYTTAppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    @Keep
    public void setLYAdReportListener(LYAdReportListener reportListener) {
        this.reportListener = reportListener;
    }

    @Keep
    public void setLYTTAppDownloadListener(LYTTAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is acted on. It is sent by the loader thread in init after a
            // successful config load.
            if (msg.what == 1)
                initAdSdks();
        }
    };

    /**
     * TTAdSdk.init runs on the first call only, so the second initAdSdks pass returns the cached
     * manager without reinitializing. The app ID comes from AdConfigLoader.getTTAppId, not from
     * the tt_appid key that gates the call.
     */
    public TTAdManager initTTAdManager() {
        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(AdConfigLoader.getTTAppId(context))//平台的APP ID 号
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView
                    .appName(LYPackageUtils.getAppName(context, context.getPackageName()))//提供给广告的APP NAME 用于校验
                    .titleBarTheme(1)     //落地页主题
                    .allowShowNotify(true)       //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true)  //是否在锁屏场景支持展示广告落地页
                    .debug(false)      //测试工具
                    .directDownloadNetworkType(4)  //允许直接下载的网络状态集合
                    .supportMultiProcess(false)
                    .build());
        }
        return ttAdManager;
    }

    /**
     * 获取TTAdManager版本号
     */
    public int getTTAdSdkVersion() {
        int version = 0;
        if (ttAdManager != null) {
            String ver = ttAdManager.getSDKVersion();
            // The dot is escaped because split takes a regular expression, and an unescaped "."
            // would match every character.
            String[] vers = ver.split("\\.");
            if (vers != null && vers.length > 0) {
                int result = 0;
                for (int i = 0; i < vers.length; i++) {
                    if (i == 0) {
                        result += Integer.parseInt(vers[i]) * 1000;
                    } else if (i == 1) {
                        result += Integer.parseInt(vers[i]) * 100;
                    } else if (i == 2) {
                        result += Integer.parseInt(vers[i]) * 10;
                    } else if (i == 3) {
                        result += Integer.parseInt(vers[i]);
                    }
                }
                version = result;
            }
        }
        LYLog.d("LYAdManager", "TTAdManager SDK Version: " + version);
        return version;
    }

    /**
     * 初始化广告sdk
     */
    public synchronized void initAdSdks() {
        // gromore
        if (!TextUtils.isEmpty(LYConfigUtils.getString(context, "gromore_appid", ""))) {
            // Each network is started only when its app ID key is non-empty, so a missing key just
            // skips that SDK. The keys are re-read on every call, so the pass after a config
            // reload sees whatever they hold by then.
            TTMediationAdSdk.initialize(context,
                    new com.bytedance.msdk.api.TTAdConfig.Builder()
                            .appId(LYConfigUtils.getString(context, "gromore_appid", ""))
                            .appName(context.getResources().getString(R.string.app_name))
                            .openAdnTest(false)
                            .isPanglePaid(false)
                            .setPublisherDid(LYDeviceUtils.getAndroidId(context))
                            .openDebugLog(true)
                            .usePangleTextureView(true)
                            .setPangleTitleBarTheme(1)
                            .allowPangleShowNotify(true)
                            .allowPangleShowPageWhenScreenLock(true)
                            .setPangleDirectDownloadNetworkType(4)
                            .needPangleClearTaskReset()
                            .build());
        }

        // 穿山甲
        if (!TextUtils.isEmpty(LYConfigUtils.getString(context, "tt_appid", ""))) {
            // A repeat call here returns the manager built earlier.
            initTTAdManager();
        }

        // 广点通
        final String gdtAppId = LYConfigUtils.getString(context, "gdt_appid", "");
        if (!TextUtils.isEmpty(gdtAppId)) {
            GDTADManager.getInstance().initWith(context, gdtAppId);
        }

        // 闪狐
        if (!TextUtils.isEmpty(LYConfigUtils.getString(context, "dalriria_appid", ""))) {
            // Dalriria starts only when the asset "40805.dat" can be opened. If it is missing, the
            // stack trace is logged and init is skipped without failing the other networks.
            AssetManager assetManager = context.getAssets();
            boolean isAsset = false;
            try {
                assetManager.open("40805.dat");
                isAsset = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (isAsset) {
                DalriRiaAdManager.init(context, false);
            }
        }

        // 云联播
        final String ylb_appid = LYConfigUtils.getString(context, "ylb_appid", "");
        if (!TextUtils.isEmpty(ylb_appid)) {
            WNAdSdk.initialize(new WNAdConfig.Builder()
                    .setAppId(ylb_appid)
                    .setDebug(false)
                    .setContext(context)
                    .build());
            // This runs after WNAdSdk.initialize so the SDK exists first. It covers an OAID that
            // setOaid stored before initialization finished.
            if (!TextUtils.isEmpty(oaid))
                WNAdSdk.setOaid(oaid);
        }

        // 快手
        final String ks_appid = LYConfigUtils.getString(context, "ks_appid", "");
        if (!TextUtils.isEmpty(ks_appid)) {
            // SDK配置
            SdkConfig config = new SdkConfig.Builder()
                    .appId(ks_appid)
                    .debug(false)
                    .build();

            KsAdSDK.init(context, config);
        }

        // Reached only after all the blocks above have run without throwing.
        initialized = true;
        LYLog.e("LYAdManager", "广告初始化成功");
    }

    /**
     * 初始化
     */
    @Keep
    public void init() {
        // Runs ahead of initAdSdks, which may call AdConfigLoader.getTTAppId through
        // initTTAdManager.
        AdConfigLoader.init(context);
        // 先初始化广告
        initAdSdks();
        // 后台加载配置，成功后在主线程重新初始化广告
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On failure only an error is logged, and the SDKs keep whatever the first
                // initAdSdks pass started.
                if (AdConfigLoader.load(context)) {
                    handler.sendEmptyMessage(1);
                } else {
                    LYLog.e("LYAdManager", "广告初始化失败");
                }
            }
        }).start();
    }

    @Keep
    public void setOaid(String oaid) {
        // The value is always stored so a later initAdSdks can forward it. It is pushed to WNAdSdk
        // now only when initialization has completed and ylb_appid is set, the same condition
        // under which WNAdSdk was initialized.
        this.oaid = oaid;
        if (!initialized) return;
        final String ylb_appid = LYConfigUtils.getString(context, "ylb_appid", "");
        if (!TextUtils.isEmpty(ylb_appid))
            WNAdSdk.setOaid(oaid);
    }

    @Keep
    public boolean tryShowInstallDialogWhenExit(final Activity activity) {
        // ttAdManager is null when initTTAdManager never ran, for example when tt_appid was empty
        // on every pass. In that case no dialog is offered and false is returned.
        if (ttAdManager != null)
            return ttAdManager.tryShowInstallDialogWhenExit(activity, new ExitInstallListener() {
                @Override
                public void onExitInstall() {
                    // The activity is finished from the SDK callback, not by the caller of this
                    // method.
                    activity.finish();
                }
            });
        return false;
    }
}
