/*
 * Tests the reward packets opened by script types 10004, 10005 and 10006, and the bubbles packet,
 * each paying its own task only after a video. Blanking the stored app id leaves no video, which
 * gives a failure toast, no payment and a re-enabled button. Restoring the id lets the same button
 * play the video and bring up RedPacketDialog. The task counts and the user's coin total confirm
 * each payment.
 */
package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;

import org.junit.Test;

import java.util.List;

public class RedPacketPassDialogTest extends DialogCase {
    /**
     * The single reply the 10004 packet sends to the script: a script call with state -1.
     */
    private static final String ANSWER = "cc.mig.UILayer.GetDataToSet(10004,{\"state\" : -1 })";

    @Test
    public void levelPassPacketPaysItsGroupTaskOnlyAfterAWatchedVideo() throws Exception {
        // no video to be had: nothing is paid and the button works again
        String appId = LYConfigUtils.getString(activity, "dalriria_appid", "");
        // The original id is saved so it can be restored below.
        LYConfigUtils.setString(activity, "dalriria_appid", "");
        invoke(10004, "{}");
        click("tv_open");
        assertEquals("视频加载失败，请稍后重试", toast());
        assertTrue(topWindow().findViewById(R.id.tv_open).isEnabled());
        assertEquals(0, count("task", 31));

        LYConfigUtils.setString(activity, "dalriria_appid", appId);
        click("tv_open");
        // The video finishes asynchronously, so the test waits until the reward dialog is on top.
        await(() -> top().equals("RedPacketDialog"));
        assertEquals("RedPacketDialog", top());
        assertTrue(shown(), shown().contains("coin: 30\n"));
        assertEquals(1, count("task", 31));
        assertEquals(30, user().get("coin"));
        assertEquals(List.of(ANSWER), scripts);
    }

    @Test
    public void eliminateAndLevelUpPacketsPayTheirOwnTasksUpToTheDailyMax() throws Exception {
        invoke(10006, "{}");
        assertTrue(shown(), shown().contains("tv_title: 消除红包"));
        click("tv_open");
        await(() -> top().equals("RedPacketDialog"));
        assertEquals(1, count("task", 32));
        // Five level-up packets at 50 each, after the first packet's 30: 30 + 250 = 280 coins.
        for (int i = 0; i < 5; i++) {
            invoke(10005, "{}");
            assertTrue(shown(), shown().contains("tv_title: 升级红包") && shown().contains("最高可得50红包券"));
            click("tv_open");
            await(() -> top().equals("RedPacketDialog"));
            assertTrue(shown(), shown().contains("coin: 50\n"));
        }
        assertEquals(5, count("task", 34));
        assertEquals(30 + 5 * 50, user().get("coin"));
        assertEquals(30 + 5 * 50, manager().getUserInfo().coin);

        // A sixth level-up packet is past the daily max of 5, so its button is disabled.
        invoke(10005, "{}");
        assertTrue(shown(), shown().contains("tv_reward: 今日红包已领完，明天再来吧"));
        assertFalse(topWindow().findViewById(R.id.tv_open).isEnabled());
    }

    @Test
    public void bubblesPacketTellsItsCallerHowItClosed() throws Exception {
        StringBuilder heard = new StringBuilder();
        LYCustomspassCallback caller = new LYCustomspassCallback() {
            @Override
            public void onDismiss() {
                heard.append("dismiss ");
            }

            @Override
            public void close(int type) {
                heard.append("close ").append(type).append(' ');
            }
        };
        manager().showBubblesRedpacket(activity, caller);
        settle();
        assertTrue(shown(), shown().contains("tv_title: 泡泡红包\n"));
        click("close");
        // Closing calls close(1) before onDismiss. Opening and paying then adds only onDismiss.
        assertEquals("close 1 dismiss ", heard.toString());
        manager().showBubblesRedpacket(activity, caller);
        settle();
        click("tv_open");
        await(() -> top().equals("RedPacketDialog"));
        assertEquals("close 1 dismiss dismiss ", heard.toString());
        assertEquals(1, count("task", 33));
    }
}
