/*
 * Drives the daily sign-in and lottery dialogs in the running game against its server. Results are
 * checked through clicks, toasts, the top dialog, and the user record and task counts the server
 * keeps. The sign-in test shows that signing needs the day's tasks and a bound WeChat, and then
 * advances signDay exactly once. The streak test walks fourteen server days by moving the server
 * clock and running DailyResetTask. The lottery test uses up the ten daily draws, then checks the
 * next day's reset and a refused draw. Shared steps come from RulesCase: commit, drawLottery and
 * bindWeChat.
 */
package com.jalbero.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.activity.LYTaskActivity;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import calmevex.dialog.DailySignDialog;
import calmevex.dialog.LotteryDialog;
import calmevex.dialog.TaskActions;
import calmevex.request.AddLotteryCountRequest;
import calmevex.request.SignInRequest;
import calmevex.utils.DailyResetTask;

public class SignAndLotteryRulesTest extends RulesCase {

    @Test
    public void signingNeedsTheDaysTasksAndWeChatThenAdvancesTheDay() throws Exception {
        // With no tasks done, the dialog shows a streak of 0 and the two task rows, and the sign
        // button is refused with a toast.
        manager().showDailySignDialog(activity);
        settle();
        assertTop("DailySignDialog", "tv_sign_days: 连续签到0天", "item_title: 领取新人红包", "item_title: 幸运抽奖");
        click("tv_daily_sign");
        assertEquals("请先完成今日任务，签到完成现金直接到账到微信", toast());

        click("item_click");                                    // the new-user packet's row opens the welfare
        assertTop("TaskActions", "-: 新人福利");
        // The row for task 1005 is found by its index in TaskActions' task list. It is scrolled to
        // first, because findViewHolderForAdapterPosition returns null for a row that is not laid
        // out.
        int packet = TaskActions.instance.tasks.indexOf(manager().getTaskInfoMaps().get(1005));
        RecyclerView welfare = TaskActions.instance.findViewById(R.id.recycler);
        welfare.scrollToPosition(packet);
        settle();
        tap(welfare.findViewHolderForAdapterPosition(packet).itemView.findViewById(R.id.item_click));
        assertTop("RedPacketDialog", "coin: 500");             // its video ends in its reward
        click("award");
        click("close");                                         // the open sign-in page counts it already
        assertTop("DailySignDialog", "item_title: 领取新人红包", "tv_task_info: 1/1");
        // The day's other sign tasks: one lottery draw, and task 3 committed directly.
        drawLottery();
        assertEquals("ok", commit(3));
        manager().showDailySignDialog(activity);
        settle();
        click("tv_daily_sign");
        // With the tasks done but WeChat unbound, the sign button opens the bind dialog instead of
        // signing. signDay still reads 0 after binding, so binding alone does not sign.
        assertTop("BindWeChatDialog");
        answerWeChat(BaseResp.ErrCode.ERR_OK, "code-1", null);
        assertEquals("绑定成功", toast());
        assertEquals(0, user().get("signDay"));

        // The second press signs and pays in yuan to WeChat, and the streak text moves to 1.
        click("tv_daily_sign");
        assertTop("RedPacketDialog", "tv_desc: 奖励将发放至微信账户，请注意查收");
        assertFalse(shown(), shown().contains("金币"));   // a yuan amount has no coin captions
        assertEquals(1, user().get("signDay"));
        assertTrue(texts(DailySignDialog.instance.signView.view).contains("连续签到1天"));
        DailySignDialog.instance.signView.dailySignView.performClick();   // signed today: nothing more is sent
        settle();
        assertEquals(1, user().get("signDay"));
        assertNull(toast());
    }

    /** Today's sign tasks (draws, videos, the install), done as the pages send them. */
    private void doSignTasks() throws InterruptedException {
        // The day's task list is picked by signDay % 7, so signDay 7 uses the first entry again.
        // Each task is sent count times.
        LYSignTaskGroup group = manager().signTaskGroup;
        for (LYSignTaskGroup.LYSignTaskItem.Task t : group.list.get(group.signDay % 7).tasks) {
            for (int i = 0; i < t.count; i++) {
                // Type 2 is the lottery draw, which goes out as an AddLotteryCountRequest with the
                // user's token rather than through commitTask.
                if (t.task_type != 2) {
                    manager().commitTask(activity, t.task_type, false, null);
                    continue;
                }
                AddLotteryCountRequest draw = new AddLotteryCountRequest.AddLotteryCountRequestDefault(activity);
                draw.token = manager().getUserInfo().token;
                draw.request(null);
            }
        }
        settle();
    }

    @Test
    public void aStreakOfAWeekGoesOnIntoTheNextWeek() throws Exception {
        // Bound first, so that the sign button below signs instead of opening the bind dialog.
        bindWeChat();
        for (int day = 0; day < 14; day++) {
            if (day > 0) {                                       // the next server day, as the loop starts it
                server.clockOffsetMillis += 24 * 3600 * 1000L;
                // After the server clock moves a day ahead, DailyResetTask is run by hand through
                // LYRxJavaUtil, as at the day's rollover.
                LYRxJavaUtil.run(new DailyResetTask(null));
                settle();
            }
            doSignTasks();
            if (day == 7) {                                      // a week signed, today not yet: the next week's first day
                manager().openWithdrawalsDialog(activity);
                settle();
                assertTrue(shown(), shown().contains("tv_title: 每日签到领现金\ntv_reward: 0.30元\nitem_title: 领取新人红包\n"));
                click("close");
            }
            // Every day except 7 and 13 is signed by a direct SignInRequest; the copy is what gets
            // sent. Days 7 and 13 go through the dialog so the streak and reward can be checked.
            if (day != 7 && day != 13) {
                SignInRequest.Impl sign = new SignInRequest.Impl(activity);
                sign.token = manager().getUserInfo().token;
                sign.copy().request(null);
                settle();
                continue;
            }
            manager().showDailySignDialog(activity);
            settle();
            // Worked through: at day 7, seven signs are done, so the streak reads 0, the reward is
            // 0.30 yuan and the streak becomes 1. At day 13, thirteen signs are done, so the
            // streak reads 6, the reward is 2.00 yuan and the streak becomes 7.
            assertTop("DailySignDialog", "tv_sign_days: 连续签到" + (day == 7 ? 0 : 6) + "天");
            click("tv_daily_sign");
            assertTop("RedPacketDialog", "coin: " + (day == 7 ? "0.30" : "2.00") + "元");
            click("award");
            assertTop("DailySignDialog", "tv_sign_days: 连续签到" + (day == 7 ? 1 : 7) + "天");
            click("close");
        }
        assertEquals(14, user().get("signDay"));                 // the second week signed in full
        manager().openWithdrawalsDialog(activity);
        settle();
        assertTrue(shown(), shown().contains("tv_title: 每日签到领现金\ntv_reward: 2.00元\n"));
        LYTaskActivity.start(activity, 1);                      // the task center's sign-in page
        // Under Robolectric, start only records the intent. It is taken back with
        // getNextStartedActivity and built by hand.
        LYTaskActivity center = Robolectric.buildActivity(LYTaskActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        center.findViewById(R.id.tv_tab_sign).performClick();
        settle();
        // The center shows a streak of 7, the position within the week, although signDay is 14.
        assertTrue(texts(center.findViewById(R.id.tv_sign_days)).contains("连续签到7天"));
    }

    @Test
    public void lotteryDrawsRewardAndAreLimitedPerDay() throws Exception {
        drawLottery();
        // The reward is cut from the shown texts by regex: "coin: 88" gives 88. It must equal the
        // coin the server now holds for the user.
        String reward = texts(topWindow()).replaceAll("(?s).*coin: (\\d+).*", "$1");
        assertTop("RedPacketDialog");
        assertEquals(Integer.valueOf(reward), user().get("coin"));
        assertTrue(texts(LotteryDialog.instance.getWindow().getDecorView()).contains("剩余次数：9"));

        // Clicks only while the layout is enabled, which is between spins, and counts those clicks
        // as draws. The 40 passes bound the loop if the layout never enables again.
        for (int i = 0, draws = 1; i < 40 && draws < 10; i++) {   // later draws play a video first
            if (LotteryDialog.instance.lotteryLayout.isEnabled()) {
                LotteryDialog.instance.lotteryLayout.performClick();
                draws++;
            }
            settle();
        }
        // the tenth draw spins and pays too: nine lottery rewards and, for the sixth draw, a video coin
        assertTop("RedPacketDialog");
        assertTrue(texts(LotteryDialog.instance.getWindow().getDecorView()).contains("residue_degree: 剩余次数：0\n"));
        // Lottery rewards are counted across task ids 2, 40 and 41 together.
        assertEquals(9, count("task", 2) + count("task", 40) + count("task", 41));
        assertEquals(1, user().get("video_coin"));
        manager().showDailyLottery(activity);
        settle();
        assertTop("LotteryDialog", "residue_degree: 剩余次数：0", "lottery: 明日继续");
        assertFalse(LotteryDialog.instance.lotteryLayout.isEnabled());

        // The offset is set, not added, so the server is exactly one day ahead, and the dialog
        // offers ten draws again.
        server.clockOffsetMillis = 24 * 3600 * 1000L;
        manager().showDailyLottery(activity);
        settle();
        assertTop("LotteryDialog", "residue_degree: 剩余次数：10", "lottery: 开始抽奖");
        server.on("lottery-count-add", p -> Map.of("code", 500, "msg", "服务器繁忙"));   // a refusal with no data: no spin
        click("lottery_layout");
        // The count is still 10, so the refused draw used none.
        assertTop("LotteryDialog", "residue_degree: 剩余次数：10");
    }
}
