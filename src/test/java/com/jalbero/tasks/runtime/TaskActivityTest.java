/*
 * Checks LYTaskActivity in two parts. The retained-ad tab pays for launching an app installed from
 * an ad. The sign-in tab asks for WeChat and the day's tasks before it signs. open starts the
 * activity through LYTaskActivity.start, takes the intent the game activity started and builds the
 * task activity from it with Robolectric. shown reads every text in the activity's window, with a
 * leading newline so an expected line can be matched from its start.
 */
package com.jalbero.tasks.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.jalbero.tasks.R;
import com.jalbero.tasks.activity.LYTaskActivity;
import com.jalbero.tasks.fragment.LYRetainedAdFragment;
import com.jalbero.tasks.fragment.LYTaskFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.javascript.GameTestCase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import calmevex.dialog.VipTaskDialog;

/** The task center activity: the sign-in page and the tasks of the apps installed from ads. */
public class TaskActivityTest extends GameTestCase {
    private ActivityController<LYTaskActivity> open(int tab) throws InterruptedException {
        LYTaskActivity.start(activity, tab);
        // The activity is built from the started intent, so it sees the tab that start put into
        // it.
        ActivityController<LYTaskActivity> c = Robolectric.buildActivity(LYTaskActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        settle();
        return c;
    }

    private static String shown(ActivityController<LYTaskActivity> c) {
        return "\n" + texts(c.get().getWindow().getDecorView());
    }

    @Test
    public void anAppInstalledFromAnAdEarnsItsFirstLaunchTaskAfterTenSecondsAway() throws Exception {
        String pkg = "com.example.trial";
        manager().reportAdEvent("dalriria", "cpd", 2);     // the ad's download was clicked, then the app installs
        installed(pkg, "试玩游戏");
        assertEquals("白银", user().get("user_medal"));    // the install raised the user's level
        // The install also launches the installed app.
        assertEquals(pkg, shadowOf(activity).getNextStartedActivity().getPackage());

        ActivityController<LYTaskActivity> c = open(1);
        await(() -> shown(c).contains("\ntv_name: 试玩游戏\ntv_coin: +300\n")); // the list loads in the background
        c.get().findViewById(R.id.btn_detail).performClick();
        settle();
        assertTrue(shown(c), shown(c).contains("\ntv_name: 首次激活\n") && shown(c).contains("btn_open: 启动\n")
                && shown(c).contains("\ntv_name: 次日启动\n") && shown(c).contains("btn_open: 未开始\n"));
        LYRetainedAdFragment fragment = (LYRetainedAdFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The first row of the detail list is the first-launch task.
        View first = ((ViewGroup) c.get().findViewById(R.id.rv_tasks)).getChildAt(0);

        first.findViewById(R.id.btn_open).performClick();
        // Tapping open starts the installed app's package.
        assertEquals(pkg, shadowOf(c.get()).getNextStartedActivity().getComponent().getPackageName());
        c.pause().resume();                               // back at once
        settle();
        // Coming back before ten seconds pays nothing: task 23 stays at 0.
        assertEquals("时间不足10秒", toast());
        assertEquals(0, count("task", 23));

        first.findViewById(R.id.btn_open).performClick();
        // Moving openTime back 11 seconds makes the time away on resume count as over ten seconds.
        fragment.openTime -= 11_000;                      // the app stayed open for eleven seconds
        c.pause().resume();
        settle();
        assertEquals("恭喜获得100红包券", toast());
        assertEquals(1, count("task", 23));
        // The first-launch task pays 100 coins and counts once as task 23.
        assertEquals(100, coin());
        c.get().findViewById(R.id.tv_tab_done).performClick();
        await(() -> shown(c).contains("\ntv_empty: 当前没有任务，观看视频广告并点击下载可开启限时任务\n"));
        c.get().findViewById(R.id.tv_tab_retained).performClick();   // the list again, as stored
        await(() -> c.get().findViewById(R.id.btn_detail) != null);
        c.get().findViewById(R.id.btn_detail).performClick();
        settle();
        // Reopened from storage, the first-launch row now shows as done.
        assertTrue(shown(c), shown(c).contains("\ntv_name: 首次激活\n") && shown(c).contains("tv_done: 已完成\n"));
    }

    @Test
    public void theSignInPageAsksForWeChatThenTheDaysTasksThenSigns() throws Exception {
        ActivityController<LYTaskActivity> c = open(1);
        c.get().findViewById(R.id.tv_tab_sign).performClick();
        settle();
        // A fresh user shows zero consecutive days and a 0.30 sign reward.
        assertTrue(shown(c), shown(c).contains("\ntv_sign_days: 连续签到0天\ntv_sign: 签到领0.30元\n"));
        LYTaskFragment page = (LYTaskFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        View cash = page.mainTaskView.moneyTaskView.view;
        assertTrue(texts(cash), texts(cash).contains("tv_task_info: 0/3"));   // today's cash info, loaded on opening
        // The first press asks for WeChat; after binding, the next press lists the day's tasks
        // still missing.
        page.signButton.performClick();
        settle();
        assertTop("BindWeChatDialog");
        answerWeChat(BaseResp.ErrCode.ERR_OK, "code-sign", null);
        assertEquals("绑定成功", toast());
        page.signButton.performClick();
        settle();
        String refused = toast();
        assertTrue(refused, refused.startsWith("请先完成今日任务："));

        // Tasks 1005 and 3 and the lottery click complete the day's tasks, so the next press
        // signs.
        manager().commitTask(activity, 1005, false, null);
        manager().commitTask(activity, 3, false, null);
        settle();
        manager().showDailyLottery(activity);
        settle();
        click("lottery_layout");
        page.signButton.performClick();
        settle();
        assertTop("RedPacketDialog", "tv_desc: 奖励将发放至微信账户，请注意查收");
        assertTrue(shown(c), shown(c).contains("\ntv_sign_days: 连续签到1天\ntv_sign: 今日已签到\n"));
        // The server records one sign day.
        assertEquals(1, ((Number) user().get("signDay")).intValue());

        cash.findViewById(R.id.item_click).performClick();                  // a cash task: the dialog's app installs
        settle();
        ViewGroup ad = topWindow().findViewById(R.id.ll_task_container);
        await(() -> ad.getChildCount() > 0);
        tap(ad.getChildAt(0));
        // Installing the dialog's package moves the cash task info from 0/3 to 1/3.
        installed(VipTaskDialog.instance.downloadTask.info.packageName, "现金任务");
        assertTrue(texts(cash), texts(cash).contains("tv_task_info: 1/3"));
        // Destroying the activity stops the first-withdrawal card's blink messages.
        c.pause().stop().destroy();
        assertFalse(page.mainTaskView.firstWithdrawTaskView.blinkHandler.hasMessages(0));   // its first-withdrawal card blinks no more
    }
}
