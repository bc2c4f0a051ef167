/*
 * Loads a single CPD ad and draws it into whichever container was passed to showAd last. showAd
 * builds a DalriRiaCpdAd with this holder as its listener and starts the load. onADLoaded builds
 * the row and registers it for clicks, while onNoAD just ends the load. Shows and clicks go to the
 * ad manager's report listener, and a click also commits the coin task of the shown ad. loading
 * stops a second load from starting while one is in flight. released drops results that arrive
 * after release; the next showAd clears it.
 */
package calmevex.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalriria.ads.DalriRiaCpdAd;
import com.dalriria.model.DalriRiaCpdInfo;
import com.jalbero.ads.LYAdManager;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.model.AdSlotConstants;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Shows one app-download (CPD) ad in a page's ad container: icon, name, text and a download
 * button. A click submits the ad's coin task.
 */
public class DownloadAdHolder implements DalriRiaCpdAd.CpdAdListener {
    public static final String TAG = "DownloadAdHolder";
    public Context context;
    public ViewGroup container;
    public DalriRiaCpdAd cpdAd;
    public DalriRiaCpdInfo adInfo;
    /**
     * loading runs from loadAd until onADLoaded or onNoAD; released is set by release and cleared
     * by showAd.
     */
    public boolean loading, released;

    public DownloadAdHolder(Context context) {
        this.context = context;
    }

    public void showAd(ViewGroup container) {
        this.container = container;
        // The container and released are updated even when a load is still running, so that load's
        // result is drawn into the newest container.
        released = false;
        if (loading || container == null) {
            return;
        }
        LYAdManager manager = LYAdManagerFactory.getLYAdManager();
        try {
            // Without an ad manager, empty user id and key are passed.
            cpdAd = new DalriRiaCpdAd(context, manager != null ? manager.userId : "", manager != null ? manager.userKey : "",
                    AdSlotConfig.getAdId(context, AdSlotConfig.cpd), this);
        } catch (NumberFormatException e) {
            LYLog.d(TAG, "no cpd slot");
            return;
        }
        cpdAd.setCheckRecord(true);
        loading = true;
        cpdAd.loadAd();
    }

    public void release() {
        released = true;
        if (container != null) {
            container.removeAllViews();
        }
        adInfo = null;
    }

    @Override
    public void onADLoaded(List<DalriRiaCpdInfo> cpdInfos) {
        loading = false;
        // A result after release, or one with no ads, is dropped; only the first ad is shown.
        if (released || container == null || cpdInfos == null || cpdInfos.isEmpty()) {
            return;
        }
        adInfo = cpdInfos.get(0);
        // Density is truncated, so 2.75 gives 2 and the 44 dp icon is 88 px square.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(10 * dp, 8 * dp, 10 * dp, 8 * dp);
        row.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams(44 * dp, 44 * dp));
        if (!TextUtils.isEmpty(adInfo.icon)) {
            LYImageLoader.with(context).load(adInfo.icon).into(icon);
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(8 * dp, 0, 8 * dp, 0);
        texts.addView(text(adInfo.title, 15, "#333333"));
        texts.addView(text(adInfo.desc, 12, "#999999"));
        // Width 0 with weight 1 gives the text column all the space left after the icon and
        // button.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView button = text("下载", 14, "#FFFFFF");
        button.setBackgroundColor(Color.parseColor("#FC483C"));
        button.setPadding(12 * dp, 4 * dp, 12 * dp, 4 * dp);
        row.addView(button);
        // The row is wrapped in the SDK's native ad container, which is what
        // registerViewForInteraction expects.
        NativeAdContainer adContainer = new NativeAdContainer(context);
        adContainer.addView(row);
        // Old views are cleared first, so each load replaces the previous ad.
        container.removeAllViews();
        container.addView(adContainer);
        container.setVisibility(View.VISIBLE);
        cpdAd.registerViewForInteraction(adInfo, adContainer, row);
    }

    private TextView text(String s, int sp, String color) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    @Override
    public void onNoAD(int code, String msg) {
        // Clearing loading lets the next showAd try again.
        loading = false;
        LYLog.d(TAG, "onNoAD: " + code + "_" + msg);
    }

    @Override
    public void onADClicked() {
        // Once release has cleared adInfo, a click is still reported but no task is committed.
        report(AdSlotConstants.report_click);
        if (adInfo != null && cpdAd != null) {
            cpdAd.commitTask(adInfo);
        }
    }

    @Override
    public void onADShow() {
        report(AdSlotConstants.report_show);
    }

    @Override
    public void onGDTEventStatusChanged(int eventType) {
        LYLog.d(TAG, "onGDTEventStatusChanged: " + eventType);
    }

    /**
     * Does nothing when there is no manager or no report listener.
     */
    public static void report(int reportType) {
        LYAdManager manager = LYAdManagerFactory.getLYAdManager();
        if (manager != null && manager.getReportListener() != null) {
            manager.getReportListener().onAdReport(AdSlotConstants.platform_dalriria, AdSlotConstants.type_cpd, reportType);
        }
    }
}
