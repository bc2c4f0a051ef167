/*
 * Starts a game session, waits until the ad SDKs start from the loaded ad config, then loads a
 * native ad into a container and checks what the server receives. startGame replaces the server's
 * ad-report handler with a wrapper. The wrapper records each report as "platform type report_type"
 * and then hands the request to the original handler, so the response the app gets is unchanged.
 * The test expects the show to produce one report and the clicks to produce exactly one more,
 * however many times the ad view is clicked.
 */
package com.jalbero.ads;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tmsdk.module.coin.TMSDKContext;

import org.cocos2dx.javascript.GameTestCase;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** A Dalriria feed ad rendered by NativeAdInfo: its show and click go through the manager's report listener to the server. */
public class NativeAdReportTest extends GameTestCase {
    /**
     * Copy-on-write lists, because the await polls read them while listener callbacks and the
     * server handler add entries.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>(), seen = new CopyOnWriteArrayList<>();

    @Override
    public void startGame() throws Exception {
        // a fresh ad SDK (the base resets the ad manager), so that this game's init starts them
        ShanHuAD.context = null;
        // Cleared before super.startGame, so the game's own init finds the SDKs unstarted and
        // starts them, which is what the first await in the test waits for.
        ReflectionHelpers.setStaticField(TMSDKContext.class, "appContext", null);
        super.startGame();
        // The server's handler map is private, so the current ad-report handler is fetched by
        // reflection before it is replaced.
        Map<String, Function<Map<String, String>, Map<String, Object>>> handlers = ReflectionHelpers.getField(server, "handlers");
        Function<Map<String, String>, Map<String, Object>> adReport = handlers.get("ad-report");
        // Each report becomes a line such as "dalriria feeds 1" (platform, ad type, report type),
        // the form the assertions compare.
        server.on("ad-report", p -> {
            reports.add(p.get("ad_platform") + " " + p.get("ad_type") + " " + p.get("report_type"));
            return adReport.apply(p);
        });
    }

    @Test
    public void feedAdReportsItsShowAndOneClickToTheServer() throws Exception {
        // the ad config (with dalriria_appid) loads in the background, then the ad SDKs start again
        await(ShanHuAD::isInitialized);
        // The container is added to the activity's content, so the ad view it receives is attached
        // and laid out.
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener records which callbacks fire; exactly one "shown" is expected, and no close
        // or fail.
        LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {
            public void onVideoComplete() {
                seen.add("shown");
            }

            public void onClose() {
                seen.add("closed");
            }

            public void onFail() {
                seen.add("failed");
            }
        }).loadNativeAd(activity, container);
        await(() -> !seen.isEmpty());
        assertEquals(Collections.singletonList("shown"), seen);
        // The show report may arrive after the callback, so it is awaited separately.
        await(() -> !reports.isEmpty());
        assertEquals(Collections.singletonList("dalriria feeds 1"), reports);

        // The rendered ad is the container's first child. It is clicked twice before settling, yet
        // only one report_type 2 may reach the server.
        View ad = container.getChildAt(0);
        ad.performClick();
        ad.performClick();
        settle();
        assertEquals(Arrays.asList("dalriria feeds 1", "dalriria feeds 2"), reports);
    }
}
