/*
 * Tests bridge types whose effect is a script string evaluated back in the game, collected in
 * scripts, or a change on the server checked through count and coin. Expected strings are compared
 * exactly, so the spacing inside each JSON reply matters. For types that reply only when closed,
 * the tests first assert scripts is empty and then check the single reply after the close click.
 */
package org.cocos2dx.javascript.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONObject;
import org.cocos2dx.javascript.GameTestCase;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** The bridge types that answer the script or change the user on the server. */
public class BridgeRepliesTest extends GameTestCase {
    /**
     * Plain concatenation with no added spaces: reply(10003, "{\"state\" : -1 }") gives
     * "cc.mig.UILayer.GetDataToSet(10003,{\"state\" : -1 })", which must equal the evaluated
     * script character for character.
     */
    private static String reply(int type, String json) {
        return "cc.mig.UILayer.GetDataToSet(" + type + "," + json + ")";
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                      // text measured as drawn
    public void withdrawPageRepliesWhenClosed() throws Exception {
        invoke(10003, "{}");
        assertTop("WithdrawCheckDialog", "tv_title: 提现", "tv_cashed: 0.00元", "tv_title: 新人首次提现");
        ArrayList<View> amounts = new ArrayList<>();
        // Collects every view in the window whose text contains the given character; each of these
        // amounts must be laid out on a single line.
        topWindow().findViewsWithText(amounts, "元", View.FIND_VIEWS_WITH_TEXT);
        for (View amount : amounts) {                          // each amount on one line
            assertEquals(((TextView) amount).getText().toString(), 1, ((TextView) amount).getLineCount());
        }
        assertTrue(scripts.isEmpty());
        click("close");
        assertEquals(Collections.singletonList(reply(10003, "{\"state\" : -1 }")), scripts);
    }

    @Test
    public void levelPassRedpacketCommitsTheLevelTaskAndRepliesWhenClosed() throws Exception {
        invoke(10004, "{}");
        assertTop("RedPacketPassDialog", "tv_title: 通关红包", "tv_reward: 最高可得30红包券");
        // Opening this dialog already counts task 3006 once in the server's extra group, before
        // any click.
        assertEquals(1, count("extra", 3006));
        assertTrue(scripts.isEmpty());
        click("close");
        assertEquals(Collections.singletonList(reply(10004, "{\"state\" : -1 }")), scripts);
    }

    @Test
    public void freeRedpacketEarnsTask21ThenIsNotDue() throws Exception {
        invoke(10011, "{}");
        // The first call replies state 1, shows the reward of 150 and counts task 21. After
        // clearing scripts, a second call replies state -1 and the count stays at 1.
        assertEquals(Collections.singletonList(reply(10011, "{\"state\": 1}")), scripts);
        assertTop("RedPacketDialog", "coin: 150");
        assertEquals(1, count("task", 21));
        assertEquals(150, coin());
        scripts.clear();
        invoke(10011, "{}");
        assertEquals(Collections.singletonList(reply(10011, "{\"state\": -1}")), scripts);
        assertEquals(1, count("task", 21));
    }

    @Test
    public void treasureBoxEarnsGroup37() throws Exception {
        invoke(10013, "{}");
        assertEquals(Collections.singletonList(reply(10013, "{\"state\": 1}")), scripts);
        assertTop("RedPacketDialog", "coin: 40");
        assertEquals(1, count("task", 37));
        assertEquals(40, coin());
    }

    @Test
    public void settingShowsTheScriptsSwitchesAndRepliesTheirChanges() throws Exception {
        // Switch values go in as numbers: music 0 is shown as off and voice 1 as on, alongside the
        // user's code from the server.
        invoke(10017, "{\"music\": 0, \"voice\": 1}");
        assertTop("SettingDialog", "user_id: ID：" + user().get("user_code"), "music: 关", "sound: 开");
        scripts.clear();
        click("music");
        click("sound");
        // The replies come in click order: the music click gives setting_state 1 and the sound
        // click gives -2.
        assertEquals(Arrays.asList(reply(10017, "{\"setting_state\": 1}"), reply(10017, "{\"setting_state\": -2}")), scripts);
    }

    @Test
    public void rewardVideoEarnsTheTaskAskedWithoutItsOwnRewardPage() throws Exception {
        // With hasCustomReward true no reward page opens and AppActivity stays on top, yet task 3
        // is counted and the coin rises to 100.
        invoke(20001, "{\"taskType\": 3, \"hasCustomReward\": true, \"showLoading\": false}");
        assertTop("AppActivity");
        assertEquals(1, count("task", 3));
        assertEquals(100, coin());
    }

    @Test
    public void userInfoSendsTheServersUser() throws Exception {
        invoke(20002, "{}");
        assertEquals(1, scripts.size());
        String script = scripts.get(0);
        assertTrue(script, script.startsWith("cc.mig.UILayer.GetDataToShow(") && script.endsWith(")"));
        // Takes the text between the first '(' and the final ')' as the JSON object, and compares
        // its fields with the server's user.
        JSONObject json = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
        assertEquals(user().get("user_id"), json.getString("user_id"));
        assertEquals(user().get("user_code"), json.getString("user_code"));
        assertEquals(user().get("money"), json.getString("money"));
    }

    @Test
    public void timeSendsTheServerTime() throws Exception {
        invoke(20004, "{}");
        // The time must lie within two minutes of the local clock, and the script must carry that
        // same value.
        long time = LYGameTaskManager.getWebTime();
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 120_000);
        assertEquals(Collections.singletonList("cc.mig.UILayer.GetTime(" + time + ")"), scripts);
    }

    @Test
    public void gameInfoSendsTheStoredGameData() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("level", "12");
        // The settle lets the stored data take effect before 20005 asks for it, so the reply
        // contains exactly {"level":"12"}.
        manager().submitGameData(activity, data);
        settle();
        invoke(20005, "{}");
        assertEquals(Collections.singletonList("cc.mig.UILayer.GetInfoToShow({\"level\":\"12\"})"), scripts);
    }

    @Test
    public void commitTasksCountsTheAchievementNamed() throws Exception {
        // The type comes as a string. 2001 is counted in the achievement group and 3002 in the
        // extra group, and neither call sends a reply.
        invoke(30001, "{\"type\": \"2001\"}");
        assertEquals(1, count("achievement", 2001));
        invoke(30001, "{\"type\": \"3002\"}");
        assertEquals(1, count("extra", 3002));
        assertTrue(scripts.isEmpty());
    }
}
