/*
 * Runs card, CPD, feed and full-screen video ads under Robolectric and records every listener call
 * as one string in events. Each test first loads with the SDK stopped, expecting one failure, then
 * calls DalriRiaAdManager.init and expects one load from the same ad object. timesOutOnce then
 * holds a monitor the worker thread needs, so the main looper's clock reaches the timeout first.
 * After release, the worker's late answer must not add a second event. idle drains the main looper
 * and sleeps briefly so the worker thread can post its result.
 */
package com.dalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dalriria.ads.DalriRiaCardAd;
import com.dalriria.ads.DalriRiaCpdAd;
import com.dalriria.ads.DalriRiaFeedAd;
import com.dalriria.ads.DalriRiaFullVideo;
import com.dalriria.model.DalriRiaCardInfo;
import com.dalriria.model.DalriRiaCpdInfo;
import com.dalriria.model.DalriRiaFeedInfo;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.TMSDKContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lyshanhu.db.RecordUtils;
import lyshanhu.keys.KeyUtils;

/**
 * Each Dalriria ad through the Shanhu/TMSDK stand-ins: no ad before the SDK starts, a load after it, and a timeout
 * while the SDK is held up; each outcome reaches the listener once, whatever arrives later.
 */
@RunWith(RobolectricTestRunner.class)
public class DalriRiaAdsTest {
    /**
     * These are the exact strings noAd builds from code and message; the two failures differ only
     * in their message.
     */
    private static final String NO_TASKS = "onNoAD 500 未拉取到任务", TIMEOUT = "onNoAD 500 获取广告位超时";
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the CPD listener on each load, so commitTask can submit entries that were actually
     * loaded.
     */
    private List<DalriRiaCpdInfo> cpds;

    @Before
    public void stopSdk() {
        ShanHuAD.context = null;
        ReflectionHelpers.setStaticField(TMSDKContext.class, "appContext", null);
    }

    @Test
    public void cardAd() {
        DalriRiaCardAd card = card("2001");
        loadsOnce(card::loadAd, NO_TASKS);
        DalriRiaAdManager.init(app, false);
        loadsOnce(card::loadAd, "onADLoaded 3");   // the same ad loads again after its failure
        // the worker waits on the coin service (a slow network) until the 5 s timeout has reported
        timesOutOnce(ManagerCreator.getManager(CoinManager.class), 5, () -> card("2001").loadAd());
    }

    @Test
    public void cpdAd() {
        DalriRiaCpdAd ad = cpd("2002");
        loadsOnce(ad::loadAd, NO_TASKS);
        DalriRiaAdManager.init(app, false);
        loadsOnce(ad::loadAd, "onADLoaded 3");     // the same ad loads again after its failure
        stopSdk();                                 // a refused submission leaves its ad unrecorded, shown again
        // The record key is derived from the second loaded app's package name.
        String key = KeyUtils.toKey(cpds.get(1).packageName);
        ad.commitTask(cpds.get(1));
        // Polls up to 200 times, at least 5 ms each, in case a record is written late.
        for (int i = 0; i < 200 && RecordUtils.isRecordExpired(app, key, 432000000); i++) idle();
        assertTrue(RecordUtils.isRecordExpired(app, key, 432000000));
        DalriRiaAdManager.init(app, false);
        ad.commitTask(cpds.get(0));   // its app installed: that task is done and pairs with no ad of the next load
        // Waits up to 1000 polls for the first entry's coin task status to become 2.
        for (int i = 0; i < 1000 && cpds.get(0).coinTask.task_status != 2; i++) idle();
        // Expects 2 distinct package names, where the first load had 3.
        loadsOnce(() -> cpd("2002").loadAd(), "onADLoaded 2");
        // The CPD load waits on the coin manager, and its timeout fires at 10 s rather than 5.
        timesOutOnce(ManagerCreator.getManager(CoinManager.class), 10, () -> cpd("2002").loadAd());
    }

    @Test
    public void feedAd() {
        DalriRiaFeedAd feed = feed("2003");
        // Before init, feed and video ads report the timeout message rather than the no-tasks one.
        loadsOnce(feed::loadAd, TIMEOUT);
        DalriRiaAdManager.init(app, false);
        loadsOnce(feed::loadAd, "onADLoaded 1");   // the same ad loads again after its failure
        // the worker waits on the ad position lookup
        timesOutOnce(TMSDKContext.class, 5, () -> feed("2003").loadAd());
    }

    @Test
    public void fullVideoPlaysToTheEndAndCloses() {
        // The video shows in an activity, and setup() brings this one up to resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DalriRiaFullVideo video = video(activity, "2004");
        loadsOnce(video::loadAd, TIMEOUT);
        DalriRiaAdManager.init(app, false);
        loadsOnce(video::loadAd, "onAdLoad");      // the same ad loads again after its failure
        video.showVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A single idle plays the whole video, so show, complete and close follow the load in that
        // order.
        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onVideoComplete", "onADClosed"), events);
        timesOutOnce(TMSDKContext.class, 5, () -> video(activity, "2004").loadAd());
    }

    /** Loads, waits for the worker's first outcome, then runs past every timeout: that one outcome is all. */
    private void loadsOnce(Runnable load, String outcome) {
        events.clear();
        load.run();
        long end = System.currentTimeMillis() + 5000;
        while (events.isEmpty() && System.currentTimeMillis() < end) idle();
        // Advancing the looper clock 11 s passes the longest timeout used here (10 s), so a stray
        // timeout would show up as a second event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Collections.singletonList(outcome), events);
    }

    /** Holds the lock the worker needs while the clock passes the timeout; the worker's late answer is then dropped. */
    private void timesOutOnce(Object lock, int seconds, Runnable load) {
        events.clear();
        // Holding this monitor blocks the worker, so only the timeout can report inside this
        // block.
        synchronized (lock) {
            load.run();
            // One second short of the timeout, nothing has been reported yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - 1));
            assertEquals(Collections.emptyList(), events);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(Collections.singletonList(TIMEOUT), events);
        }
        // Once the monitor is released, waits up to 5 s for the worker to post its late result to
        // the main looper.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) idle();
        // Runs that late post, and the list must still hold only the timeout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(TIMEOUT), events);
    }

    /**
     * Runs pending main-looper tasks, then sleeps 5 ms so other threads can progress. An interrupt
     * fails the test.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void noAd(int code, String msg) {
        events.add("onNoAD " + code + " " + msg);
    }

    private DalriRiaCardAd card(String slot) {
        return new DalriRiaCardAd(app, "acct-card", "key", slot, new DalriRiaCardAd.CardAdListener() {
            public void onADLoaded(List<DalriRiaCardInfo> cards) {
                // Counts distinct package names, so several entries for one app count once.
                Set<String> apps = new HashSet<>();
                for (DalriRiaCardInfo c : cards) apps.add(c.packageName);
                events.add("onADLoaded " + apps.size());
            }

            public void onADClicked() {
                events.add("onADClicked");
            }

            public void onADShow() {
                events.add("onADShow");
            }

            public void onGDTEventStatusChanged(int eventType) {
            }

            public void onNoAD(int code, String msg) {
                noAd(code, msg);
            }
        });
    }

    private DalriRiaCpdAd cpd(String slot) {
        return new DalriRiaCpdAd(app, "acct-cpd", "key", slot, new DalriRiaCpdAd.CpdAdListener() {
            public void onADLoaded(List<DalriRiaCpdInfo> loaded) {
                Set<String> apps = new HashSet<>();
                // The assignment in the loop header keeps the loaded list in cpds for later
                // commitTask calls.
                for (DalriRiaCpdInfo c : cpds = loaded) apps.add(c.packageName);
                events.add("onADLoaded " + apps.size());
            }

            public void onNoAD(int code, String msg) {
                noAd(code, msg);
            }

            public void onADClicked() {
                events.add("onADClicked");
            }

            public void onADShow() {
                events.add("onADShow");
            }

            public void onGDTEventStatusChanged(int eventType) {
            }
        });
    }

    private DalriRiaFeedAd feed(String slot) {
        return new DalriRiaFeedAd(app, null, slot, new DalriRiaFeedAd.FeedADListener() {
            public void onADLoaded(List<DalriRiaFeedInfo> list) {
                events.add("onADLoaded " + list.size());
            }

            public void onNoAD(int code, String msg) {
                noAd(code, msg);
            }

            public void onADClicked() {
                events.add("onADClicked");
            }

            public void onADShow() {
                events.add("onADShow");
            }

            public void onDislikeClicked() {
                events.add("onDislikeClicked");
            }
        });
    }

    private DalriRiaFullVideo video(Activity activity, String slot) {
        return new DalriRiaFullVideo(activity, slot, new DalriRiaFullVideo.FullVideoADListener() {
            public void onAdLoad() {
                events.add("onAdLoad");
            }

            public void onVideoComplete() {
                events.add("onVideoComplete");
            }

            public void onAdShow() {
                events.add("onAdShow");
            }

            public void onADClicked() {
                events.add("onADClicked");
            }

            public void onNoAD(int code, String msg) {
                noAd(code, msg);
            }

            public void onADClosed() {
                events.add("onADClosed");
            }
        });
    }
}
