/*
 * Loads one install-to-earn ad row into a container and watches for its app to be installed.
 * loadDownloadTask registers a package-added receiver, requests a CPD ad and falls back to card
 * ads of the same slot. bind places the first served ad in the container and registers it with the
 * ad object that loaded it. When the matching package is installed, the task is committed to
 * whichever ad object is set and onInstalled runs. The returned DownloadTask holds the receiver
 * until release.
 */
package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalriria.ads.DalriRiaCardAd;
import com.dalriria.ads.DalriRiaCpdAd;
import com.dalriria.model.DalriRiaCardInfo;
import com.dalriria.model.DalriRiaCpdInfo;
import com.jalbero.ads.model.AdSlotConstants;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import calmevex.ad.DownloadAdHolder;
import calmevex.callback.RewardVideoCallback;

/**
 * The download tasks of the Dalriria (闪狐) ads: install an app from a CPD ad (a card ad when no
 * CPD ad is served) to earn a reward. Without task info it opens ExtraWithdrawDialog (scene 1/3:
 * an extra withdrawal, 5: the sign-in download task); with the cash task info it opens
 * VipTaskDialog with download steps.
 */
public class TaskDialogHelper {
    public static final String TAG = "TaskDialogHelper";

    public static void show(Context context, int scene, RewardVideoCallback callback) {
        show(context, scene, null, callback);
    }

    /**
     * A non-null taskInfo opens VipTaskDialog in download mode, and scene and callback go unused
     * on that path.
     */
    public static void show(Context context, int scene, LYVipTaskInfo taskInfo, RewardVideoCallback callback) {
        if (taskInfo != null) {
            VipTaskDialog.show(context, taskInfo, true);
        } else {
            ExtraWithdrawDialog.show(context, scene, callback);
        }
    }

    /** One loaded download task; onInstalled runs once its app has been installed. */
    public static class DownloadTask {
        public DalriRiaCpdAd cpdAd;
        public DalriRiaCardAd cardAd;
        public DalriRiaCardInfo info;
        public boolean done;
        public BroadcastReceiver installReceiver;

        /**
         * Must be called when the owner goes away, because the receiver registered in
         * loadDownloadTask stays registered until then.
         */
        public void release(Context context) {
            DialogStyle.unregister(context, installReceiver);
        }
    }

    /** Loads a download task into container; emptyText shows when no ad is served. */
    public static DownloadTask loadDownloadTask(final Context context, final ViewGroup container, final TextView emptyText, final Runnable onInstalled) {
        final DownloadTask task = new DownloadTask();
        // The receiver is registered before any ad loads. Installs that arrive while task.info is
        // still null are ignored, as are other packages and every install after the first match.
        task.installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // For ACTION_PACKAGE_ADDED the data URI has the package scheme, and its
                // scheme-specific part is the installed package name.
                String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                if (task.done || task.info == null || !TextUtils.equals(pkg, task.info.packageName)) {
                    return;
                }
                // done is set before the commit, so a repeated broadcast for the same package
                // cannot commit twice.
                task.done = true;
                // The ad's coin task is submitted to the ad network once the app is installed.
                if (task.cpdAd != null) {
                    // The cast holds because cpdAd stays non-null only on the CPD path, where bind
                    // received a DalriRiaCpdInfo; the no-ad fallback clears cpdAd before any card
                    // info is bound.
                    task.cpdAd.commitTask((DalriRiaCpdInfo) task.info);
                } else {
                    task.cardAd.commitTask(task.info);
                }
                onInstalled.run();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        DialogStyle.register(context, task.installReceiver, filter);
        final LYUserInfo user = LYGameTaskManager.getInstance().getUserInfo();
        final String slot = AdSlotConfig.getAdId(context, AdSlotConfig.cpd);
        final DalriRiaCardAd.CardAdListener cardListener = new DalriRiaCardAd.CardAdListener() {
            @Override
            public void onADLoaded(List<DalriRiaCardInfo> cardInfos) {
                // An empty card list is handled as no ad, which shows emptyText.
                if (cardInfos.isEmpty()) {
                    onNoAD(404, "未拉取到广告");
                } else {
                    bind(context, container, task, cardInfos.get(0));
                }
            }

            @Override
            public void onNoAD(int code, String msg) {
                LYLog.d(TAG, "onNoAD: " + code + "_" + msg);
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                DownloadAdHolder.report(AdSlotConstants.report_click);
            }

            @Override
            public void onADShow() {
                DownloadAdHolder.report(AdSlotConstants.report_show);
            }

            @Override
            public void onGDTEventStatusChanged(int eventType) {
            }
        };
        // A NumberFormatException while building or starting the CPD ad goes straight to the card
        // listener's no-ad path: emptyText shows and card ads are not tried.
        try {
            task.cpdAd = new DalriRiaCpdAd(context, user.user_id, user.token, slot, new DalriRiaCpdAd.CpdAdListener() {
                @Override
                public void onADLoaded(List<DalriRiaCpdInfo> cpdInfos) {
                    // An empty CPD list goes through this listener's own onNoAD, which starts the
                    // card fallback instead of showing emptyText.
                    if (cpdInfos.isEmpty()) {
                        onNoAD(404, "未拉取到广告");
                    } else {
                        bind(context, container, task, cpdInfos.get(0));
                    }
                }

                @Override
                public void onNoAD(int code, String msg) {
                    // No CPD ad: the card ads of the same slot are tried instead.
                    task.cpdAd = null;
                    // The card ad reuses the same user, token and slot. Because cpdAd was cleared
                    // just above, bind and the install receiver use cardAd from here on.
                    task.cardAd = new DalriRiaCardAd(context, user.user_id, user.token, slot, cardListener);
                    task.cardAd.loadAd();
                }

                @Override
                public void onADClicked() {
                    DownloadAdHolder.report(AdSlotConstants.report_click);
                }

                @Override
                public void onADShow() {
                    DownloadAdHolder.report(AdSlotConstants.report_show);
                }

                @Override
                public void onGDTEventStatusChanged(int eventType) {
                }
            });
            task.cpdAd.setCheckRecord(true);
            task.cpdAd.loadAd();
        } catch (NumberFormatException e) {
            cardListener.onNoAD(-1, "未配置广告位");
        }
        return task;
    }

    /**
     * Stores info on the task before the row is shown, which lets the install receiver match the
     * package. The container is cleared so it holds one wrapped row. The icon is loaded only for a
     * non-empty URL.
     */
    static void bind(Context context, ViewGroup container, DownloadTask task, DalriRiaCardInfo info) {
        task.info = info;
        View row = LayoutInflater.from(context).inflate(R.layout.ly_dialog_download_item, container, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(info.title);
        ((TextView) row.findViewById(R.id.tv_desc)).setText(info.desc);
        if (!TextUtils.isEmpty(info.icon)) {
            LYImageLoader.with(context).load(info.icon).into((ImageView) row.findViewById(R.id.iv_icon));
        }
        NativeAdContainer adContainer = new NativeAdContainer(context);
        adContainer.addView(row);
        container.removeAllViews();
        container.addView(adContainer);
        // The ad network handles the click (download and install).
        if (task.cpdAd != null) {
            task.cpdAd.registerViewForInteraction((DalriRiaCpdInfo) info, adContainer, (ViewGroup) row);
        } else {
            task.cardAd.registerViewForInteraction(info, adContainer, (ViewGroup) row);
        }
    }
}
