/*
 * Checks three parts of midaLia. ConchPusher registers once with an IConch for push types 1 and 2,
 * and in these cases passes only a numeric arg0 of type 1 to DiscoveryCore's push handler.
 * NetworkUtil reads the connectivity state set through Robolectric's shadow. ExpirableItem has
 * readiness rules and sorts by order. DiscoveryCore is a single shared instance, so the handler a
 * test installs is put back after each test from the one captured when the test instance was made.
 */
package midaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqpim.discovery.DiscoverySdk;
import com.tencent.qqpim.discovery.IConch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MidaLiaTest {
    /**
     * Read when the test instance is built, before any test replaces the handler.
     */
    private final DiscoveryCore.PushHandler defaultHandler = DiscoveryCore.getInstance().pushHandler;

    @After
    public void restoreHandler() {
        DiscoveryCore.getInstance().pushHandler = defaultHandler;
    }

    @Test
    public void conchPusherHandsOnlyANumericValuePushToTheHandler() {
        List<Integer> handled = new ArrayList<>();
        // A method reference collects each value the pusher hands on.
        DiscoveryCore.getInstance().pushHandler = handled::add;
        List<IConch.IConchPushListener> listeners = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        IConch conch = (pushTypes, listener) -> {
            types.addAll(pushTypes);
            listeners.add(listener);
        };
        ConchPusher pusher = new ConchPusher();
        pusher.setConch(conch);
        // Setting the same conch twice registers only one listener.
        pusher.setConch(conch);
        assertEquals(1, listeners.size());
        assertEquals(Arrays.asList(1, 2), types);
        IConch.IConchPushListener push = listeners.get(0);
        push.onRecvPush(1, args("42"));
        // A non-numeric arg, a null arg, null args and the types 2 and 3 are all dropped; only 42
        // is handed on.
        push.onRecvPush(1, args("4x2"));
        push.onRecvPush(1, args(null));
        push.onRecvPush(1, null);
        push.onRecvPush(2, args("7"));
        push.onRecvPush(3, args("8"));
        assertEquals(Collections.singletonList(42), handled);
    }

    @Test
    public void networkUtilReadsTheConnectivityState() {
        Context app = RuntimeEnvironment.getApplication();
        // DiscoverySdk is given the application before NetworkUtil is asked.
        DiscoverySdk.getInstance().init(app);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING);
        // Clearing every network and the active one leaves no connection at all.
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isWifiConnected());
        assertFalse(NetworkUtil.isNetworkConnected());
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // A mobile network that is only connecting counts as neither Wi-Fi nor connected.
        cm.setActiveNetworkInfo(mobile);
        assertFalse(NetworkUtil.isWifiConnected());
        assertFalse(NetworkUtil.isNetworkConnected());
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setActiveNetworkInfo(wifi);
        assertTrue(NetworkUtil.isWifiConnected());
        assertTrue(NetworkUtil.isNetworkConnected());
    }

    @Test
    public void expirableItemIsReadyAndOrdersByOrder() {
        // Seconds since the epoch, the unit expireTime is set in here.
        int now = (int) (System.currentTimeMillis() / 1000);
        Item item = new Item(0);
        item.expireTime = now + 60;
        assertTrue(item.isReady());
        // A maxRuns of 0 makes the item not ready; so does a maxAttempts of 0, while -1 is ready.
        item.maxRuns = 0;
        assertFalse(item.isReady());
        item.maxRuns = 3;
        item.maxAttempts = 0;
        assertFalse(item.isReady());
        item.maxAttempts = -1;
        assertTrue(item.isReady());
        item.expire();
        assertFalse(item.isReady());

        Item a = new Item(2), b = new Item(-1), c = new Item(1);
        a.priority = 0;
        List<Item> items = new ArrayList<>(Arrays.asList(a, b, c));
        Collections.sort(items);
        // Sorting gives b (order -1), c (1), a (2): ascending by order, with a's priority set to
        // 0.
        assertEquals(Arrays.asList(b, c, a), items);
    }

    private static IConch.CommonConchArgs args(String arg0) {
        IConch.CommonConchArgs args = new IConch.CommonConchArgs();
        args.arg0 = arg0;
        return args;
    }

    /**
     * Gives the lifecycle methods empty bodies, so only ExpirableItem's own state and ordering are
     * exercised.
     */
    private static class Item extends ExpirableItem {
        Item(int order) {
            this.order = order;
        }

        public void start() {
        }

        public void stop() {
        }

        public void pause() {
        }

        public void resume() {
        }

        public void cancel() {
        }

        public void complete() {
        }

        public void handleState(int state) {
        }
    }
}
