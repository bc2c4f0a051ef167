/*
 * Each test plays one bridge type through invoke, which also settles, and then checks with
 * assertTop which class owns the topmost window and which "id: text" lines it shows. Some tests
 * click on through the page. Values read from the server through user() and coin() tie what the
 * page shows, or what a click earns, to the server's state. Every test starts from a new server
 * and a new activity built in GameTestCase.
 */
package org.cocos2dx.javascript.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.javascript.GameTestCase;
import org.junit.Test;

/** The bridge types that open a page: each opens its dialog with the content the server gives. */
public class BridgePagesTest extends GameTestCase {
    @Test
    public void cashEntranceOpensTheInvitationWithTheUsersCodeAndInviteTasks() throws Exception {
        // Empty JSON is enough for this type; the invite code shown must equal the user_code the
        // server reports for this token.
        invoke(10001, "{}");
        assertTop("InvitationDialog", "code: " + user().get("user_code"), "money: 0.30元",
                "item_title: 邀请1位好友完成提现", "tv_task_info: 0/1", "item_title: 邀请3位好友完成提现", "item_money: 3元");
    }

    @Test
    public void inviteOpensTheInvitationThatClosesBackToTheGame() throws Exception {
        invoke(10002, "{\"type\": 1}");
        assertTop("InvitationDialog", "code: " + user().get("user_code"), "now_invitation: 立即邀请");
        // click looks up the id in the topmost window, so this closes the invitation dialog and
        // leaves AppActivity on top.
        click("close");
        assertTop("AppActivity");
    }

    @Test
    public void levelupRedpacketOffersTask34() throws Exception {
        invoke(10005, "{}");
        assertTop("RedPacketPassDialog", "tv_title: 升级红包", "tv_reward: 最高可得50红包券", "tv_open: 看视频领取");
    }

    @Test
    public void eliminateRedpacketOffersTask32() throws Exception {
        invoke(10006, "{}");
        assertTop("RedPacketPassDialog", "tv_title: 消除红包", "tv_reward: 最高可得30红包券");
    }

    @Test
    public void achievementOpensTheTaskCenterOnTheTabAsked() throws Exception {
        // With "tab": 2 the page opens on its second tab's tasks; the following call without a tab
        // opens on the first tab.
        invoke(10007, "{\"tab\": 2}");
        assertTop("TaskCenterDialog", "second_tab: 每日任务", "item_title: 每日看视频（+300红包券）", "tv_task_info: 0/5");
        invoke(10007, "{}");
        assertTop("TaskCenterDialog", "first_tab: 成就任务", "item_title: 累计看视频（+2000红包券）", "tv_task_info: 0/50");
    }

    @Test
    public void lotteryShowsTodaysDrawsLeft() throws Exception {
        invoke(10008, "{}");
        assertTop("LotteryDialog", "lottery: 开始抽奖", "residue_degree: 剩余次数：10");
    }

    @Test
    public void attendanceShowsTheSignDaysAndTodaysTasks() throws Exception {
        invoke(10009, "{}");
        assertTop("DailySignDialog", "tv_sign_days: 连续签到0天", "tv_money: 0.30元", "item_title: 幸运抽奖",
                "tv_task_info: 0/1", "tv_daily_sign: 立即签到");
    }

    @Test
    public void unknownTypeFallsBackToTheAttendance() throws Exception {
        // 10010 has no page of its own here; the attendance dialog with its sign-in button comes
        // up instead.
        invoke(10010, "{}");
        assertTop("DailySignDialog", "tv_sign_days: 连续签到0天", "tv_daily_sign: 立即签到");
    }

    @Test
    public void newsWelfareOpensTheTaskPageThatClosesBackToTheGame() throws Exception {
        invoke(10012, "{}");
        assertTop("MainTaskDialog", "tv_title: 限时福利", "tv_title: 每日签到领现金", "item_title: 观看签到视频");
        click("close");
        assertTop("AppActivity");
    }

    @Test
    public void smashGoldenEggsOffersTheVideoTask() throws Exception {
        invoke(10014, "{}");
        assertTop("VideoAwardDialog", "tv_reward: 观看视频可获得100红包券", "tv_progress: 今日已领取0/5次");
        // Clicking award earns the task's reward: the reward dialog shows 100, and the server's
        // coin for the user is 100 too.
        click("award");
        assertTop("RedPacketDialog", "coin: 100");
        assertEquals(100, coin());
    }

    @Test
    public void cashTaskAsksForWeChatThenForTodaysSignIn() throws Exception {
        invoke(10015, "{}");
        assertTop("BindWeChatDialog", "bind_wechat: 微信一键绑定");
        // A null state makes answerWeChat copy the state of the pending request, so the answer
        // matches it and the server records an openid.
        answerWeChat(BaseResp.ErrCode.ERR_OK, "code-of-a-wechat-user", null);
        assertFalse(user().get("openid").toString().isEmpty());
        // Once the account is bound, the same call leads to the sign-in dialog and a toast instead
        // of the binding page.
        invoke(10015, "{}");
        assertTop("DailySignDialog", "tv_daily_sign: 立即签到");
        assertEquals("完成每日签到后可做现金任务", toast());
    }

    @Test
    public void bankShowsTodaysSavings() throws Exception {
        invoke(10016, "{}");
        assertTop("PiggyBankDialog", "tv_coin: 100", "tv_desc: 每日0点清空存钱罐，快点击领取吧~");
    }

    @Test
    public void guideRunsOnceThenOpensTheTaskPage() throws Exception {
        // The guide has three steps: two clicks on "click" reach step 3, a third opens
        // MainTaskDialog, and closing that leaves the sign-in dialog. A second 20003 skips the
        // guide and opens the task page directly.
        invoke(20003, "{}");
        assertTop("PlainDialog", "tv_title: 新手引导（1/3）", "click: 下一步");
        click("click");
        click("click");
        assertTop("PlainDialog", "tv_title: 新手引导（3/3）", "click: 去领红包");
        click("click");
        assertTop("MainTaskDialog", "tv_title: 限时福利");
        click("close");
        assertTop("DailySignDialog", "tv_daily_sign: 立即签到");
        invoke(20003, "{}");
        assertTop("MainTaskDialog", "tv_title: 限时福利");
    }
}
