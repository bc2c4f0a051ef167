/*
 * Checks LYGameTaskManager.init and the loop it runs: the logged-in user and its cached copy, the
 * task maps as the server groups them, the server time and the day rollover. serverTypes fetches a
 * group's list from the server with the current token and reduces it to task types, and types does
 * the same for a client list, so the two compare as sorted sets. restart destroys the manager and
 * builds a new AppActivity, as a fresh launch would. The rollover test stops the manager's own
 * loop and ticks a LoopTask by hand against a shifted server clock.
 */
package com.jalbero.tasks.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.Gson;
import com.jalbero.base.utils.LYAssetsUtils;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.config.LYSdkParams;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameTestCase;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import calmevex.manager.LoopTask;

/** LYGameTaskManager.init: the user (and its cache), the task maps, the server time and the new server day. */
public class StartupTest extends GameTestCase {
    private Set<Integer> serverTypes(String group) {
        Set<Integer> types = new TreeSet<>();
        // The list is asked for with the current user's token, the same user whose maps are
        // compared.
        for (Object o : server.taskList(java.util.Collections.singletonMap("token", manager().getUserInfo().token), group)) {
            types.add(((Number) ((Map<?, ?>) o).get("task_type")).intValue());
        }
        return types;
    }

    private static Set<Integer> types(Collection<LYTaskInfo> tasks) {
        Set<Integer> types = new TreeSet<>();
        for (LYTaskInfo t : tasks) types.add(t.task_type);
        return types;
    }

    /** The game started again on this device, as Android starts it. */
    private void restart() throws InterruptedException {
        manager().destroy();
        // The activity field is replaced, so later helpers act on the new activity.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
    }

    private void setDevice(String id) {
        // Writes a new ANDROID_ID into the secure settings, so the device alone no longer names
        // the earlier user.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void startFillsTheUserTheTaskMapsTheServerTimeAndTheAmounts() {
        LYGameTaskManager m = manager();
        LYUserInfo u = m.getUserInfo();
        assertTrue(u.isLogin);
        assertEquals(user().get("user_id"), u.user_id);
        assertEquals(user().get("user_code"), u.user_code);
        assertEquals(u.token, LYConfigUtils.getString(activity, "user_token"));
        // The cached JSON under sdk_user_info deserialises back to the same user id.
        assertEquals(u.user_id, new Gson().fromJson(LYConfigUtils.getString(activity, "sdk_user_info"), LYUserInfo.class).user_id);

        assertEquals(serverTypes("task"), m.taskInfoMap.keySet());
        assertEquals(serverTypes("daily"), m.dailyTaskInfoMap.keySet());
        assertEquals(serverTypes("achievement"), m.achievementTaskInfoMap.keySet());
        assertEquals(serverTypes("extra"), m.extraTaskInfoMap.keySet());
        assertEquals(serverTypes("live"), m.liveTaskInfoMap.keySet());
        assertEquals(serverTypes("h5"), types(m.getH5TaskList()));
        assertEquals(10, m.taskInfoMap.get(9).max);

        // The web time must be within two minutes of the local clock.
        assertTrue(Math.abs(System.currentTimeMillis() - LYGameTaskManager.getWebTime()) < 120_000);
        assertEquals(7, m.signTaskGroup.list.size());
        assertEquals(6, m.getMainTaskInfo().items.size());
        assertFalse(m.gameAmountList.isEmpty());
        assertFalse(m.getAmountList().isEmpty());
    }

    @Test
    public void theCachedUserComesBackOfflineAndOnTheNextStartAndAClearedOneStartsAfresh() throws Exception {
        String id = manager().getUserInfo().user_id, token = manager().getUserInfo().token;
        setDevice("another-device");          // only the cached token can bring this user back
        // With the server stopped, init fails and the callback receives a code starting with 501.
        server.stop();
        manager().destroy();
        final String[] error = new String[1];
        // The SDK parameters come from game_config.json, parsed with Gson into LYSdkParams.
        LYGameTaskManager.init(activity, new Gson().fromJson(LYAssetsUtils.getAssetsFileString(activity, "game_config.json"),
                LYSdkParams.class), (code, msg) -> error[0] = code + " " + msg);
        settle();
        assertTrue(error[0], error[0].startsWith("501 "));
        assertEquals(id, manager().getUserInfo().user_id);
        // The cached user comes back but stays logged out until the server answers.
        assertFalse(manager().getUserInfo().isLogin);

        server.start();
        // The property points the next start at the restarted server's url.
        System.setProperty("ly.server", server.url());
        restart();
        assertTrue(manager().getUserInfo().isLogin);
        assertEquals(id, manager().getUserInfo().user_id);
        assertEquals(token, manager().getUserInfo().token);
        assertFalse(manager().taskInfoMap.isEmpty());

        manager().clearUserInfo();
        // A cleared user on another new device logs in as a different user.
        setDevice("a-third-device");
        restart();
        assertTrue(manager().getUserInfo().isLogin);
        assertNotEquals(id, manager().getUserInfo().user_id);
    }

    @Test
    public void theNextServerDayReloadsTheTasksAndEachMinuteTheServerTime() throws Exception {
        LYGameTaskManager m = manager();
        m.commitTask(activity, 9, false, null);
        settle();
        assertEquals(1, m.taskInfoMap.get(9).count);
        m.loopDisposable.dispose();           // the ticks below stand in for the loop's seconds
        LoopTask loop = new LoopTask(m);
        loop.onLoop();
        // Today's day number by the web time, to compare with the day after the rollover.
        int today = LYDateUtils.getDay(m.webTime);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(m.webTime);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // Puts the server one minute past local midnight. With c at 23:59:59, the server reads c +
        // 60 s = 00:00:59 on the next day.
        server.clockOffsetMillis = c.getTimeInMillis() + 60_000 - System.currentTimeMillis();
        m.webTime = c.getTimeInMillis();      // the local clock reaches the day's last second
        loop.onLoop();
        settle();
        assertNotEquals(today, LYDateUtils.getDay(m.webTime));
        // The new day resets task 9's count both in the client map and on the server.
        assertEquals(0, m.taskInfoMap.get(9).count);
        assertEquals(0, count("task", 9));

        server.clockOffsetMillis += 3_600_000;
        // Ticks short of the minute leave the web time alone, so it stays more than 50 minutes
        // (3,000,000 ms) behind the server that moved an hour ahead.
        for (int i = 0; i < 57; i++) loop.onLoop();   // ticks 3-59 of this loop
        settle();
        assertTrue(System.currentTimeMillis() + server.clockOffsetMillis - m.webTime > 3_000_000);
        loop.onLoop();                        // tick 60: the minute's reload
        settle();
        // After the minute's reload the web time is back within a minute of the server's.
        assertTrue(Math.abs(System.currentTimeMillis() + server.clockOffsetMillis - m.webTime) < 60_000);
    }
}
