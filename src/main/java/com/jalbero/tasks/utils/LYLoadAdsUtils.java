/*
 * Loads and shows ads for the task pages through one shared instance. A caller sets a listener,
 * then calls a load method, which takes the listener and clears the field, so a listener hears
 * only the next load. Rewarded videos go through LYRewardVideoView with a VideoListener that logs
 * events and forwards them. preloadAd can load one video per activity ahead of time, and
 * loadRewardVideoAd plays it at once when it has loaded for the same activity. Native feed ads
 * render their first ad into a container, and interstitials play the full-screen slot as soon as
 * it loads, then report show and click.
 */
package com.jalbero.tasks.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalriria.ads.DalriRiaFeedAd;
import com.dalriria.ads.DalriRiaFullVideo;
import com.dalriria.model.DalriRiaFeedInfo;
import com.jalbero.ads.LYAdManager;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.model.AdSlotConstants;
import com.jalbero.ads.model.NativeAdInfo;
import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.ads.AdSlotConfig;

import java.util.List;

/**
 * Loads the SDK pages' ads: rewarded videos (LYRewardVideoView, one may be preloaded), native
 * feed ads into a container (DalriRiaFeedAd rendered by NativeAdInfo) and interstitials (a
 * full-screen video). setListener names who hears the next load.
 */
public class LYLoadAdsUtils {
    public static final String TAG = "LYLoadAdsUtils";
    public static LYLoadAdsUtils instance;
    /**
     * Consumed by the next load method; a load called without setListener first runs with no
     * listener and reports to nobody.
     */
    public RewardVideoListener listener;
    /**
     * Set together with preloadedListener by preloadAd, so preloadedListener is non-null whenever
     * this is.
     */
    public LYRewardVideoView preloadedView;
    public VideoListener preloadedListener;

    public interface RewardVideoListener {
        void onVideoComplete();

        void onClose();

        void onFail();
    }

    /** A native ad: onVideoComplete when it shows, onClose when the user removes it. */
    public interface NativeAdListener extends RewardVideoListener {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized LYLoadAdsUtils getInstance() {
        if (instance == null) {
            instance = new LYLoadAdsUtils();
        }
        return instance;
    }

    public LYLoadAdsUtils setListener(RewardVideoListener listener) {
        this.listener = listener;
        return this;
    }

    private RewardVideoListener takeListener() {
        RewardVideoListener l = listener;
        listener = null;
        return l;
    }

    /** Loads and plays a rewarded video; a video preloaded for the same activity plays at once. */
    public void loadRewardVideoAd(Context context) {
        // Taken before the Activity check, so the listener is cleared even when the call fails at
        // once.
        RewardVideoListener l = takeListener();
        if (!(context instanceof Activity)) {
            if (l != null) l.onFail();
            return;
        }
        // A preload is reused only if it has finished loading and belongs to this very activity.
        // Its target is set before showVideo, so the play's events reach this caller.
        if (preloadedView != null && preloadedListener.loaded && preloadedView.activity == context) {
            preloadedListener.target = l;
            LYRewardVideoView view = preloadedView;
            // Cleared before playing so the same preloaded video is never handed out twice.
            preloadedView = null;
            view.showVideo();
            return;
        }
        // A preload that is still loading or belongs to another activity is dropped. Its null
        // target means its later events are only logged.
        preloadedView = null;
        VideoListener videoListener = new VideoListener(context, l);
        new LYRewardVideoView((Activity) context, AdSlotConfig.getAdId(context, AdSlotConfig.reward_video), videoListener)
                .loadRewardVideoAd(true, true);
    }

    public void preloadAd(Context context) {
        // A pending preload for the same activity, loaded or not, blocks a second one. A preload
        // for another activity is replaced.
        if (!(context instanceof Activity) || (preloadedView != null && preloadedView.activity == context)) {
            return;
        }
        // Starts with no target, so a failed preload shows no toast and calls no one until
        // loadRewardVideoAd assigns the caller.
        preloadedListener = new VideoListener(context, null);
        preloadedView = new LYRewardVideoView((Activity) context, AdSlotConfig.getAdId(context, AdSlotConfig.reward_video), preloadedListener);
        preloadedView.loadRewardVideoAd(false, false);
    }

    public void loadNativeAd(final Context context, final ViewGroup container) {
        // Taken once here and captured by the feed callbacks below, so later setListener calls do
        // not affect this load.
        final RewardVideoListener l = takeListener();
        try {
            new DalriRiaFeedAd(context, null, AdSlotConfig.getAdId(context, AdSlotConfig.feeds), new DalriRiaFeedAd.FeedADListener() {
                @Override
                public void onADLoaded(List<DalriRiaFeedInfo> list) {
                    // An empty result is handled like a missing ad; 404 appears only in the log,
                    // and the caller gets onFail.
                    if (list == null || list.isEmpty()) {
                        onNoAD(404, "no feed ad");
                        return;
                    }
                    NativeAdInfo adInfo = new NativeAdInfo(context);
                    adInfo.platform = AdSlotConstants.platform_dalriria;
                    // Only the first returned ad is rendered; any others are ignored.
                    adInfo.dalririaAd = list.get(0);
                    adInfo.adViewGroup = container;
                    adInfo.setOnAdShowListener(new NativeAdInfo.OnAdShowListener() {
                        @Override
                        public void onAdShow() {
                            // As NativeAdListener states, a native ad showing is reported through
                            // onVideoComplete.
                            if (l != null) l.onVideoComplete();
                        }

                        @Override
                        public void onClick(NativeAdInfo ad) {
                        }

                        @Override
                        public void removeItem(View adView, NativeAdInfo ad) {
                            // Clears the whole container, including any views other than the ad.
                            container.removeAllViews();
                            if (l != null) l.onClose();
                        }
                    });
                    adInfo.adRender();
                }

                @Override
                public void onNoAD(int code, String msg) {
                    LYLog.d(TAG, "native onNoAD: " + code + "_" + msg);
                    if (l != null) l.onFail();
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADShow() {
                }

                @Override
                public void onDislikeClicked() {
                }
            }).loadAd();
        } catch (NumberFormatException e) {
            // A NumberFormatException while building or loading the feed ad ends like a missing
            // ad: logged, then onFail.
            LYLog.d(TAG, "no feeds slot");
            if (l != null) l.onFail();
        }
    }

    /** An interstitial: the full-screen video slot, played as soon as it loads. */
    public void showInterstitialAd(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // A one-element array lets the listener reach the video built in the same expression. The
        // slot is filled before loadAd runs, so onAdLoad finds it set.
        final DalriRiaFullVideo[] video = new DalriRiaFullVideo[1];
        try {
            video[0] = new DalriRiaFullVideo(activity, AdSlotConfig.getAdId(context, AdSlotConfig.full_video), new DalriRiaFullVideo.FullVideoADListener() {
                @Override
                public void onAdLoad() {
                    // A video that loads after the activity has started finishing is not shown.
                    if (!activity.isFinishing()) video[0].showVideo(activity);
                }

                @Override
                public void onAdShow() {
                    report(AdSlotConstants.report_show);
                }

                @Override
                public void onADClicked() {
                    report(AdSlotConstants.report_click);
                }

                @Override
                public void onNoAD(int code, String msg) {
                    // Interstitials have no caller listener, so a missing ad is only logged.
                    LYLog.d(TAG, "interstitial onNoAD: " + code + "_" + msg);
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onADClosed() {
                }
            });
        } catch (NumberFormatException e) {
            LYLog.d(TAG, "no interstitial slot");
            // Returning here skips loadAd, because no video was created.
            return;
        }
        video[0].loadAd();
    }

    /**
     * Reports as platform dalriria, type chaping. The report goes out only when an ad manager and
     * its report listener both exist; otherwise it is dropped.
     */
    private static void report(int reportType) {
        LYAdManager manager = LYAdManagerFactory.getLYAdManager();
        if (manager != null && manager.getReportListener() != null) {
            manager.getReportListener().onAdReport(AdSlotConstants.platform_dalriria, AdSlotConstants.type_chaping, reportType);
        }
    }

    /** Forwards one rewarded video's events to its listener and the event log. */
    public static class VideoListener implements LYRewardVideoView.OnRewardVideoListener {
        public final Context context;
        /**
         * Given at construction or, for a preload, assigned by loadRewardVideoAd just before
         * playing. While it is null, events are only logged.
         */
        public RewardVideoListener target;
        public boolean loaded;

        public VideoListener(Context context, RewardVideoListener target) {
            this.context = context;
            this.target = target;
        }

        @Override
        public void onAdLoadFail(String msg) {
            LYLog.d(TAG, "reward video fail: " + msg);
            // The toast and onFail happen only when a caller is waiting, so failed preloads stay
            // silent.
            if (target != null) {
                LYToastUtils.show(context, "当前没有广告，请稍后重试");
                target.onFail();
            }
        }

        @Override
        public void onAdLoadSucceed() {
            // The flag loadRewardVideoAd checks before reusing a preloaded view.
            loaded = true;
        }

        @Override
        public void onAdShow() {
            LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_play);
        }

        @Override
        public void onAdClose() {
            if (target != null) target.onClose();
        }

        @Override
        public void onAdClick() {
            LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_click);
        }

        @Override
        public void onVideoComplete() {
            LYEventCommit.commitEvent(context, LYEventCommit.event_reward_video_complete);
            // The completion event is counted before the target hears it, so it is logged even
            // when there is no target.
            if (target != null) target.onVideoComplete();
        }
    }
}
