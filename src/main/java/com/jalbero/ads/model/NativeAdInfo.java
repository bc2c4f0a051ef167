/*
 * Wraps one loaded feed ad from one of five networks and renders it into adViewGroup. It wires
 * that network's callbacks to an optional OnAdShowListener and to the report listener reached
 * through LYAdManagerFactory. adRender compares platform with the AdSlotConstants names and runs
 * the first branch whose matching ad field is non-null; the other ad fields are ignored. Shows are
 * reported on every show callback, but the shared clicked flag limits click reports to one per
 * instance. The caller must set platform, the matching ad field and adViewGroup before adRender;
 * the gromore and toutiao branches also cast context to Activity.
 */
package com.jalbero.ads.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.dalriria.ads.DalriRiaFeedAd;
import com.dalriria.model.DalriRiaFeedInfo;

import java.util.List;

public final class NativeAdInfo {

    /**
     * Used as the tag only by the toutiao download logs; the other logs in adRender pass a literal
     * tag.
     */
    public String logTag = "NativeAdInfo";

    /**
     * Cast to Activity for the gromore and toutiao dislike callbacks. Also passed to dip2px and
     * used to build the dalriria and kuaishou views.
     */
    public Context context;
    /**
     * 平台
     */
    public String platform;
    /**
     * 广告元素容器
     */
    @Keep
    public ViewGroup adViewGroup;

    /**
     * adRender reads only the field that matches platform. If that field is null, no branch runs
     * and nothing is rendered.
     */
    public TTNativeExpressAd expressAd;
    public TTNativeAd gromoreAd;
    public NativeExpressADView gdtAd;
    public DalriRiaFeedInfo dalririaAd;
    public KsFeedAd kuaishouAd;

    public NativeAdInfo(Context context) {
        this.context = context;
    }

    /**
     * Optional; every call on it is null-checked.
     */
    public OnAdShowListener showListener;

    /**
     * 广告渲染监听
     */
    @Keep
    public interface OnAdShowListener {
        /**
         * 广告展示
         */
        void onAdShow();

        /**
         * 广告点击
         */
        void onClick(NativeAdInfo ad);

        /**
         * 移除广告组件元素
         */
        void removeItem(View adView, NativeAdInfo ad);
    }

    /**
     * 设置广告渲染监听
     */
    @Keep
    public void setOnAdShowListener(OnAdShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Shared by all click callbacks and set only when a report is actually sent. Clicks made while
     * no report listener exists leave it false, so a later click can still be reported once.
     */
    public boolean clicked;

    @Keep
    public void adRender() {
        LYLog.d("NativeAdInfo", "viewShow");
        // platform is dereferenced here, so a null platform throws NullPointerException before any
        // branch runs.
        if (platform.equals(AdSlotConstants.platform_gromore) && gromoreAd != null) {
            // 设置互动
            gromoreAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
                @Override
                public void onRenderSuccess(float width, float height) {

                    // The express view is detached from any previous parent first, because
                    // ViewGroup.addView throws IllegalStateException for a child that already has
                    // a parent.
                    if (gromoreAd.getExpressView().getParent() != null)
                        ((ViewGroup) gromoreAd.getExpressView().getParent()).removeAllViews();
                    int w, h;
                    // MATCH_PARENT and WRAP_CONTENT are passed through unchanged. Any other size
                    // goes through dip2px.
                    if (width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        // The pair must match exactly. Width -1 with height -2 keeps both
                        // constants, but width -1 with any other height also sends -1 through
                        // dip2px.
                        w = ViewGroup.LayoutParams.MATCH_PARENT;
                        h = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        w = LYDeviceUtils.dip2px(context, width);
                        h = LYDeviceUtils.dip2px(context, height);
                    }
                    LYLog.d("NativeAdInfo", "onRenderSuccess: 原始大小=" + width + "x" + height);
                    LYLog.d("NativeAdInfo", "onRenderSuccess: 实际大小=" + w + "x" + h);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                    // Clears earlier content so the container holds only this ad view.
                    adViewGroup.removeAllViews();
                    adViewGroup.addView(gromoreAd.getExpressView(), params);
                }

                // A failed render adds nothing, so the container keeps its previous content.
                @Override
                public void onRenderFail(View view, String s, int i) {
                }

                // Reported on each callback; unlike clicks, shows have no once-only guard.
                @Override
                public void onAdShow() {
                    // 展示成功
                    if (showListener != null) showListener.onAdShow();

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null)
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_gromore, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                }

                @Override
                public void onAdClick() {
                    // The listener hears every click; only the report below is limited to one.
                    if (showListener != null) showListener.onClick(NativeAdInfo.this);

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clicked) {
                        clicked = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_gromore, AdSlotConstants.type_feeds, AdSlotConstants.report_click);
                    }
                }
            });

            // 设置广告的不喜欢
            gromoreAd.setDislikeCallback((Activity) context, new TTDislikeCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value) {
                    // Any dislike choice hands adViewGroup to the listener for removal; the ad
                    // object itself is left as it is.
                    if (showListener != null) {
                        showListener.removeItem(adViewGroup, NativeAdInfo.this);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {
                }
            });

            // 手动调用渲染接口
            gromoreAd.render();
            // render is called only after both callbacks are set, so onRenderSuccess can place the
            // view. The return stops the later platform checks.
            return;
        }
        if (platform.equals(AdSlotConstants.platform_toutiao) && expressAd != null) {
            // Only this branch null-checks the manager. The SDK download listener is attached only
            // when an app-level download listener exists, so without one no download events are
            // logged.
            if (LYAdManagerFactory.getLYAdManager() != null &&
                    LYAdManagerFactory.getLYAdManager().getDownloadListener() != null) {
                expressAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LYLog.d(logTag, "onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(logTag, "onDownloadActive: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(logTag, "onDownloadPaused: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LYLog.d(logTag, "onDownloadFailed: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes + "_currBytes=" + currBytes);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LYLog.d(logTag, "onDownloadFinished: appName=" + appName + "_fileName=" + fileName + "_totalBytes=" + totalBytes);
                        // Only finish and install are forwarded to the app listener; idle, active,
                        // paused and failed states are just logged.
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onDownloadFinished(fileName, appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LYLog.d(logTag, "onInstalled: appName=" + appName + "_fileName=" + fileName);
                        LYAdManagerFactory.getLYAdManager().getDownloadListener().onInstalled(fileName, appName);
                    }
                });
            }
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    if (showListener != null) showListener.onClick(NativeAdInfo.this);

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clicked) {
                        clicked = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_toutiao, AdSlotConstants.type_feeds, AdSlotConstants.report_click);
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    // 展示成功
                    if (showListener != null) showListener.onAdShow();

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null)
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_toutiao, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                }

                @Override
                public void onRenderFail(View view, String s, int i) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The SDK delivers the rendered view in this callback. It is added without
                    // layout params, so adViewGroup's default params apply, unlike the computed
                    // size in the gromore branch.
                    if (view.getParent() != null)
                        ((ViewGroup) view.getParent()).removeAllViews();
                    adViewGroup.removeAllViews();
                    adViewGroup.addView(view);
                }
            });

            expressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int i, String s, boolean b) {
                    if (showListener != null) {
                        // As in the gromore branch, the container is handed to the listener; the
                        // boolean argument is ignored.
                        showListener.removeItem(adViewGroup, NativeAdInfo.this);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // Called after all three callbacks are set, so show, click and render events reach
            // them.
            expressAd.render();
            return;
        }
        if (platform.equals(AdSlotConstants.platform_gdt) && gdtAd != null) {
            // No click callback is wired in this branch, so it reports shows only. A show is
            // reported when the view attaches to a window, not from a render callback.
            gdtAd.setViewBindStatusListener(new NativeExpressADView.ViewBindStatusListener() {
                @Override
                public void onAttachedToWindow() {
                    // 展示成功
                    if (showListener != null) showListener.onAdShow();

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null)
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_gdt, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                }

                @Override
                public void onDetachedFromWindow() {
                }

                @Override
                public void onStartTemporaryDetach() {
                }

                @Override
                public void onFinishTemporaryDetach() {
                }
            });
            // Unlike the gromore and toutiao branches, the view is added to the container before
            // render is called.
            adViewGroup.removeAllViews();
            adViewGroup.addView(gdtAd);
            gdtAd.render();
            return;
        }
        if (platform.equals(AdSlotConstants.platform_dalriria) && dalririaAd != null) {
            dalririaAd.setFeedADListener(new DalriRiaFeedAd.FeedADListener() {
                @Override
                public void onADShow() {
                    // 展示成功
                    if (showListener != null) showListener.onAdShow();

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null)
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_dalriria, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                }

                // Left empty, since this object only renders the ad already held in dalririaAd.
                @Override
                public void onADLoaded(List<DalriRiaFeedInfo> list) {

                }

                @Override
                public void onADClicked() {
                    if (showListener != null) showListener.onClick(NativeAdInfo.this);

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clicked) {
                        clicked = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_dalriria, AdSlotConstants.type_feeds, AdSlotConstants.report_click);
                    }
                }

                // The same removal path as the other networks' dislike callbacks.
                @Override
                public void onDislikeClicked() {
                    if (showListener != null) showListener.removeItem(adViewGroup, NativeAdInfo.this);
                }

                @Override
                public void onNoAD(int i, String s) {

                }
            });
            // If getView returns null or an already parented view, the container is left unchanged
            // and nothing new is shown.
            View view = dalririaAd.getView(context);
            if (view != null && view.getParent() == null) {
                adViewGroup.removeAllViews();
                adViewGroup.addView(view);
            }
            return;
        }
        if (platform.equals(AdSlotConstants.platform_kuaishou) && kuaishouAd != null) {
            // This is the last platform check, so no return is needed, and an unmatched platform
            // falls out of adRender with nothing rendered.
            kuaishouAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    // Same once-only click report rule as the other branches, through the same
                    // clicked flag.
                    if (showListener != null) showListener.onClick(NativeAdInfo.this);

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clicked) {
                        clicked = true;
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_kuaishou, AdSlotConstants.type_feeds, AdSlotConstants.report_click);
                    }
                }

                @Override
                public void onAdShow() {
                    // 展示成功
                    if (showListener != null) showListener.onAdShow();

                    // 上报
                    if (LYAdManagerFactory.getLYAdManager().getReportListener() != null)
                        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_kuaishou, AdSlotConstants.type_feeds, AdSlotConstants.report_show);
                }

                @Override
                public void onDislikeClicked() {
                    if (showListener != null) showListener.removeItem(adViewGroup, NativeAdInfo.this);
                }
            });
            View view = kuaishouAd.getFeedView(context);
            // Same rule as the dalriria branch: a view that is already parented leaves the container
            // untouched.
            if (view != null && view.getParent() == null) {
                adViewGroup.removeAllViews();
                adViewGroup.addView(view);
            }
        }
    }
}
