/*
 * Tests the task center opened by script type 10007, whose JSON tab chooses the first tab shown.
 * go taps the go button in the row found by its title. One test completes achievement 2002 through
 * the manager and claims its reward once. The other walks the tabs and checks where each go button
 * leads: a toast, the lottery dialog, or a video that counts toward the daily video task.
 */
package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbero.tasks.R;

import org.junit.Test;

public class TaskCenterDialogTest extends DialogCase {
    private void go(String title) throws InterruptedException {
        tap(row(title).findViewById(R.id.item_click));
    }

    @Test
    public void aFinishedTaskIsClaimedThroughItsRewardDialogOnce() throws Exception {
        // Committing 2002 before opening makes the login row read 1/1 below.
        manager().commitAchievementTask(activity, 2002);
        settle();
        invoke(10007, "{\"tab\":2}");
        assertTrue(shown(), shown().contains("item_title: 每日登录（+100红包券）\ntv_task_info: 1/1\n"));
        go("每日登录");
        assertEquals("RedPacketPassDialog", top());
        assertTrue(shown(), shown().contains("tv_title: 每日登录\n") && shown().contains("tv_reward: 完成任务可领取100红包券")
                && shown().contains("tv_open: 领取奖励"));
        click("tv_open");
        assertEquals("领取成功", toast());
        assertEquals(100, user().get("coin"));
        assertEquals("TaskCenterDialog", top());
        // The claimed task's button is disabled, while an unclaimed task's button stays enabled.
        assertFalse(row("每日登录").findViewById(R.id.item_click).isEnabled());
        assertTrue(row("每日看视频").findViewById(R.id.item_click).isEnabled());
    }

    @Test
    public void tabsListTheirTasksAndGoButtonsLeadToTheWork() throws Exception {
        invoke(10007, "{\"tab\":1}");
        assertTrue(shown(), shown().contains("item_title: 每日合成（+300红包券）\ntv_task_info: 0/20\n")
                && shown().contains("item_title: 累计看视频（+2000红包券）") && !shown().contains("每日登录"));
        click("second_tab");
        assertTrue(shown(), shown().contains("item_title: 每日看视频（+300红包券）\ntv_task_info: 0/5\n") && !shown().contains("累计看视频"));

        go("每日四连消");
        assertEquals("返回游戏完成“每日四连消”即可领取奖励", toast());
        assertEquals("TaskCenterDialog", top());
        go("每日抽奖");
        assertEquals("LotteryDialog", top());
        click("close");
        go("每日看视频");
        // The video completes asynchronously, so the test waits for achievement 2001's count
        // before reading the list.
        await(() -> count("achievement", 2001) == 1);
        assertTrue(shown(), shown().contains("item_title: 每日看视频（+300红包券）\ntv_task_info: 1/5\n"));   // the open list counts it
    }
}
