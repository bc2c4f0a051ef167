/*
 * Checks that LYAdManager.init starts an ad network's SDK only when that network's app id is
 * configured. Each SDK class exposes static fields, and the test reads them after init to see
 * whether the SDK was started. resetNetworks clears those statics and the factory's manager before
 * and after each test, so every test begins with no SDK started. The first test polls the main
 * looper until the ad config, which loads in the background, leads to a second init that starts
 * ShanHuAD. The second test gives the manager a context with empty assets, so the asset-dependent
 * network is skipped, and follows the oaid from before init to after it.
 */
package com.jalbero.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalbero.base.utils.LYConfigUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tmsdk.module.coin.TMSDKContext;
import com.wannuosili.sdk.WNAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** LYAdManager.init against the ad networks' stand-ins: what each network's SDK was started with. */
@RunWith(RobolectricTestRunner.class)
public class LYAdManagerTest {
    /**
     * Robolectric's application context; the LYConfigUtils ids below are written against it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The stand-ins keep their state across tests of one run. */
    @Before
    @After
    public void resetNetworks() {
        // Nulling the factory's manager field means getInstance in the next test starts from no
        // manager, not one that a previous test built and initialized.
        LYAdManagerFactory.adManager = null;
        TTMediationAdSdk.config = null;
        TTAdSdk.config = null;
        GDTADManager.getInstance().appId = null;
        KsAdSDK.config = null;
        WNAdSdk.config = null;
        WNAdSdk.oaid = null;
        ShanHuAD.context = null;
        // TMSDKContext has no public field to clear, so its private static appContext is reset by
        // reflection.
        ReflectionHelpers.setStaticField(TMSDKContext.class, "appContext", null);
    }

    @Test
    public void initStartsTheConfiguredNetworksThenThoseOfTheLoadedConfig() throws Exception {
        // Only tt_appid and ks_appid are set, so after the first init only TTAdSdk and KsAdSDK
        // carry a config, and every other network stays null.
        LYConfigUtils.setString(app, "tt_appid", "5001");
        LYConfigUtils.setString(app, "ks_appid", "9001");
        LYAdManager manager = LYAdManagerFactory.getInstance(app, "10001", false);
        manager.init();
        assertTrue(manager.initialized);
        assertEquals("5001", TTAdSdk.config.appId);
        assertEquals("9001", KsAdSDK.config.appId);
        assertNull(TTMediationAdSdk.config);
        assertNull(GDTADManager.getInstance().appId);
        assertNull(WNAdSdk.config);
        assertFalse(ShanHuAD.isInitialized());
        // No ylb_appid is set, so WNAdSdk was never started and the oaid must not be passed on to
        // it.
        manager.setOaid("oaid-0");
        assertNull(WNAdSdk.oaid);

        // the ad config (assets/adconfig) loads in the background and adds dalriria_appid; init runs again
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds. Idling the main looper runs what the background load posts
        // back, and the sleep gives the loader thread time. If ShanHuAD never starts, the
        // assertion after the loop fails.
        while (!ShanHuAD.isInitialized() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(ShanHuAD.isInitialized());
        // After the second init the earlier ids still hold, and the networks that had no id still
        // have none.
        assertEquals("5001", TTAdSdk.config.appId);
        assertNull(TTMediationAdSdk.config);
        assertNull(GDTADManager.getInstance().appId);
        assertNull(WNAdSdk.config);
    }

    @Test
    public void dalririaIsSkippedWithoutItsAssetAndTheOaidReachesYlb() {
        // dalriria_appid is set here, so the missing asset is what keeps ShanHuAD unstarted below.
        LYConfigUtils.setString(app, "dalriria_appid", "1");
        LYConfigUtils.setString(app, "ylb_appid", "7001");
        LYConfigUtils.setString(app, "gdt_appid", "3001");
        // a context whose assets hold nothing: assets/40805.dat (and the ad config) cannot be opened
        final AssetManager noAssets = ReflectionHelpers.callConstructor(AssetManager.class);
        Context context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return noAssets;
            }
        };
        LYAdManager manager = LYAdManagerFactory.getInstance(context, "10001", false);
        // setOaid before init: the value is kept and must reach WNAdSdk once init starts it with
        // ylb_appid, as asserted after init.
        manager.setOaid("oaid-1");
        assertNull(WNAdSdk.oaid);
        manager.init();
        assertTrue(manager.initialized);
        assertFalse(ShanHuAD.isInitialized());
        assertEquals("3001", GDTADManager.getInstance().appId);
        assertEquals("7001", WNAdSdk.config.appId);
        assertEquals("oaid-1", WNAdSdk.oaid);
        assertNull(TTAdSdk.config);
        assertNull(KsAdSDK.config);
        // Once WNAdSdk is started, a later setOaid goes straight through and replaces the earlier
        // value.
        manager.setOaid("oaid-2");
        assertEquals("oaid-2", WNAdSdk.oaid);
    }
}
