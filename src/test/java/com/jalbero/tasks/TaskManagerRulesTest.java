/*
 * Checks the task manager's rules end to end against the game's server: commit limits, grouped red
 * packets, cash tasks gated by user level and a daily quota, timed red packets, game data storage,
 * achievement claims, and acceptance of each request class. Each test calls manager or dialog
 * methods, settles the looper, and reads the outcome. Outcomes come from toasts, the top dialog,
 * RulesCase's result slot, or the user record and task counts the server keeps. send records one
 * result code per request class, so a request that never answers or fails is visible afterwards.
 */
package com.jalbero.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.config.LYSdkPage;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import calmevex.dialog.ExtraWithdrawDialog;
import calmevex.dialog.MainTaskDialog;
import calmevex.dialog.SurpriseRedPacketDialog;
import calmevex.dialog.VipTaskDialog;
import calmevex.dialog.WithdrawCheckDialog;
import calmevex.request.*;

public class TaskManagerRulesTest extends RulesCase {

    @Test
    public void commitTaskRewardsThroughTheServerUpToItsMax() throws Exception {
        assertEquals("ok", commit(23));
        assertTop("RedPacketDialog", "coin: 100");
        assertEquals(100, user().get("coin"));
        // Task 23 allows one commit. The server's count stays at 1 after the second attempt.
        assertEquals("任务次数已达到上限", commit(23));
        assertNull("refused before any request", toast());
        assertEquals(1, count("task", 23));
        // An id the manager has no task for gets a different error than the limit.
        assertEquals("任务获取失败", commit(12345));
    }

    @Test
    public void redPacketsGroupRequestPaysEachPacketAndShowsTheServersRefusal() throws Exception {
        // Five packets with distinct box names are each paid 50 coins, 250 in all. The sixth is
        // refused by the server with a toast and pays nothing.
        for (int i = 0; i < 5; i++) manager().redPacketsGroupRequest(activity, 33, "box" + i);
        settle();
        assertTop("RedPacketDialog", "coin: 50");
        assertEquals(250, user().get("coin"));
        manager().redPacketsGroupRequest(activity, 33, "box5");
        settle();
        assertEquals("任务次数已达到上限", toast());
        assertEquals(250, user().get("coin"));
    }

    @Test
    public void moneyTaskFollowsThePlatformAndTheServersCodes() throws Exception {
        // A cash task first needs a bound WeChat and today's sign-in.
        bindWeChat();
        signToday();
        invoke(10012, "{}");                                   // the task page's cash card counts today's cash tasks
        invoke(10003, "{}");                                   // and so does the withdraw page's
        // Three cash tasks a day; both views show the same count.
        assertTrue(texts(MainTaskDialog.instance.moneyTask.view).contains("tv_task_info: 0/3"));
        assertTrue(texts(WithdrawCheckDialog.instance.taskView.moneyTaskView.view).contains("tv_task_info: 0/3"));
        manager().showMoneyTaskDialog(activity);
        settle();
        assertTop("VipTaskDialog", "tv_action: 安装完成后自动领取");   // dalriria: a download task
        // Task 1006 is the cash task; this is the first of the three.
        assertEquals("ok", commit(1006));
        tap(VipTaskDialog.instance.findViewById(R.id.close));  // closed, so the install below is the next dialog's alone
        manager().showMoneyTaskDialog(activity);
        settle();
        assertTop("ExtraWithdrawDialog");                      // 401: level 1 has done its one
        assertEquals("您的用户等级不够，下载安装广告APP可提升用户等级", toast());

        // The dialog's ad container fills asynchronously, so the test waits for a child before
        // tapping it.
        ViewGroup ad = topWindow().findViewById(R.id.ll_task_container);
        await(() -> ad.getChildCount() > 0);
        tap(ad.getChildAt(0));                                 // the dialog's ad, then its app installs: level 2
        // The package-added broadcast names the download task's package, as an install would.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ExtraWithdrawDialog.instance.downloadTask.info.packageName)));
        manager().reportAdEvent("dalriria", "cpd", 3);         // one more install: level 3
        settle();
        // At level 3 the second cash task commits.
        assertEquals("ok", commit(1006));
        // The server's private daily counter is set high, so it answers that today's cash tasks
        // are all handed out. It is then set back to 2 so the next request is allowed.
        ReflectionHelpers.setField(server, "vipHandedOutToday", 1000);
        manager().showMoneyTaskDialog(activity);
        settle();
        assertEquals("今日现金任务已派发完毕，请明日早点来", toast());
        ReflectionHelpers.setField(server, "vipHandedOutToday", 2);
        manager().showMoneyTaskDialog(activity);
        settle();
        assertTop("VipTaskDialog", "tv_action: 看视频领现金");            // csj: a video task
        click("tv_action");
        assertTop("RedPacketDialog", "tv_desc: 奖励将发放至微信账户，请注意查收");
        // After three commits both views show 3/3. A further request gets the done toast, and the
        // server counts three.
        assertTrue(texts(MainTaskDialog.instance.moneyTask.view).contains("tv_task_info: 3/3"));
        assertTrue(texts(WithdrawCheckDialog.instance.taskView.moneyTaskView.view).contains("tv_task_info: 3/3"));
        manager().showMoneyTaskDialog(activity);
        settle();
        assertEquals("今日现金任务已完成，请明日再来", toast());
        assertEquals(3, count("task", 1006));
    }

    @Test
    public void surpriseRedPacketIsDueAnIntervalAfterTheLastOne() throws Exception {
        long now = System.currentTimeMillis();
        // The last record is put one minute short of INTERVAL ago, so the packet is not yet due.
        // At exactly INTERVAL ago it is due and pays 150 coins through task 21.
        SurpriseRedPacketDialog.setRecordTime(activity, now - SurpriseRedPacketDialog.INTERVAL + 60000);
        manager().showSurpriseRedPacket(activity, listener());
        settle();
        assertEquals("未到时间", result[0]);
        SurpriseRedPacketDialog.setRecordTime(activity, now - SurpriseRedPacketDialog.INTERVAL);
        manager().showSurpriseRedPacket(activity, listener());
        settle();
        assertEquals("ok", result[0]);
        assertTop("RedPacketDialog", "coin: 150");
        assertEquals(1, count("task", 21));
        manager().showSurpriseRedPacket(activity, listener());   // the one just earned starts the next interval
        settle();
        assertEquals("未到时间", result[0]);
        assertEquals(1, count("task", 21));
    }

    @Test
    public void floatRedPacketShowsItsRewardOnceADay() throws Exception {
        // The float red packet pays 50 coins on the first open. A second open on the same day is
        // refused with a toast.
        manager().openPage(activity, LYSdkPage.FloatRedPacketPage, null);
        settle();
        assertTop("RedPacketDialog", "coin: 50");
        assertEquals(50, coin());
        manager().openPage(activity, LYSdkPage.FloatRedPacketPage, null);
        settle();
        assertEquals("今日红包已领取，明天再来吧", toast());
    }

    @Test
    public void gameDataComesBackWithTheUserAndIsNotSentWhileCharging() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("level", "12");
        data.put("name", "第12关 & more");
        manager().submitGameData(activity, data);
        settle();
        Object stored = user().get("game_info");
        // The local game_info is cleared and the user loaded again, so getGameDataHashMap must
        // rebuild the map from what the server returned. That includes the name with a space and
        // '&'.
        manager().getUserInfo().game_info = null;
        LYUserCacheUtils.requestUser(activity, null);   // the user loaded again, as on the next start
        settle();
        assertEquals(data, manager().getGameDataHashMap());

        // After the power-connected broadcast, a submit of level 13 leaves the server's game_info
        // equal to the earlier value, so nothing reached it.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        settle();
        data.put("level", "13");
        manager().submitGameData(activity, data);
        settle();
        assertEquals(stored, user().get("game_info"));
    }

    @Test
    public void achievementChainCountsProgressToMaxThenClaimsOnce() throws Exception {
        // Five commits are settled together and the sixth alone. The server records five progress
        // entries for task 3004.
        for (int i = 0; i < 5; i++) LYGameTaskManager.commitAchievementTask(LYTaskCommitUtils.TaskType.ACHIEVEMENT_CLEAR6);
        settle();
        LYGameTaskManager.commitAchievementTask(LYTaskCommitUtils.TaskType.ACHIEVEMENT_CLEAR6);
        settle();
        assertEquals(5, count("extra", 3004));
        assertEquals("progress pays nothing and the sixth is not sent as a claim", 0, user().get("coin"));
        // The claim pays 1000 coins once. A second claim gets the already-claimed toast and the
        // coin total stays.
        LYTaskCommitUtils.getInstance().claimTaskReward(activity, 3004);
        settle();
        assertEquals("领取成功", toast());
        assertEquals(1000, user().get("coin"));
        LYTaskCommitUtils.getInstance().claimTaskReward(activity, 3004);
        settle();
        assertEquals("该任务奖励已领取，不要重复提交", toast());
        assertEquals(1000, user().get("coin"));
        // The manager's own commitAchievementTask with id 2003 is recorded once under achievement.
        manager().commitAchievementTask(activity, 2003);
        settle();
        assertEquals(1, count("achievement", 2003));
    }

    @Test
    public void everySignedRequestOfTheSdkIsAccepted() throws Exception {
        // Every request carries the current user's token plus the fields it needs. Values holding
        // '+', '/', '=', '&' and spaces, as in gameInfo, userName and avatar, go through the
        // signing too.
        String token = manager().getUserInfo().token;
        Map<String, Integer> codes = new TreeMap<>();
        TaskRewardRequest reward = new TaskRewardRequest(activity);
        reward.taskId = "sign_check";
        reward.taskType = 9;
        reward.token = token;
        send(codes, reward);
        CoinRecordRequest coins = new CoinRecordRequest(activity);
        coins.token = token;
        coins.page = 1;
        coins.size = 10;
        send(codes, coins);
        WithdrawalsRecordRequest records = new WithdrawalsRecordRequest(activity);
        records.token = token;
        records.page = 1;
        records.size = 10;
        send(codes, records);
        InviteListRequest invitees = new InviteListRequest(activity);
        invitees.token = token;
        invitees.page = 1;
        invitees.pageSize = 10;
        send(codes, invitees);
        InviteTaskListRequest inviteTasks = new InviteTaskListRequest(activity);
        inviteTasks.token = token;
        send(codes, inviteTasks);
        InviteTaskSubmitRequest inviteSubmit = new InviteTaskSubmitRequest(activity);
        inviteSubmit.token = token;
        inviteSubmit.taskId = "invite_1";
        send(codes, inviteSubmit);
        BindInviteCodeRequest code = new BindInviteCodeRequest(activity);
        code.token = token;
        code.code = "ZZZZ";
        send(codes, code);
        BankReceiveRequest bank = new BankReceiveRequest(activity);
        bank.token = token;
        send(codes, bank);
        WithdrawalsExtraRequest extra = new WithdrawalsExtraRequest(activity);
        extra.token = token;
        send(codes, extra);
        WithdrawalsListRequest cashList = new WithdrawalsListRequest(activity);
        cashList.token = token;
        send(codes, cashList);
        GameWithdrawalsListRequest coinList = new GameWithdrawalsListRequest(activity);
        coinList.token = token;
        send(codes, coinList);
        WithdrawalsRequest cash = new WithdrawalsRequest(activity);
        cash.token = token;
        cash.withdrawalsId = 1;
        cash.type = 1;
        send(codes, cash);
        GameWithdrawalsRequest coin = new GameWithdrawalsRequest(activity);
        coin.token = token;
        coin.withdrawalsId = 101;
        send(codes, coin);
        SignInRequest sign = new SignInRequest(activity);
        sign.token = token;
        send(codes, sign);
        LotteryStatusRequest lottery = new LotteryStatusRequest(activity);
        lottery.token = token;
        send(codes, lottery);
        AddLotteryCountRequest draw = new AddLotteryCountRequest(activity);
        draw.token = token;
        send(codes, draw);
        GameDataRequest game = new GameDataRequest(activity);
        game.token = token;
        game.gameInfo = "a+b/c=";
        send(codes, game);
        BindWechatRequest wechat = new BindWechatRequest(activity);
        wechat.token = token;
        wechat.openId = "o_sign_check";
        wechat.unionId = "u_sign_check";
        wechat.userName = "玩家 小明&=";
        wechat.avatar = "http://img.example/a.png?x=1&y=2";
        send(codes, wechat);
        UserLoginRequest login = new UserLoginRequest(activity);
        login.token = token;
        login.deviceId = "device";
        login.oaid = "oaid";
        send(codes, login);
        settle();
        // Nineteen requests, one map entry each, keyed by class name. Every code must be at least
        // 200, which fails -1 (no answer) and -2 (error), and none may be 406.
        assertEquals(19, codes.size());
        for (Map.Entry<String, Integer> e : codes.entrySet()) {
            assertTrue(e.getKey() + " answered " + e.getValue(), e.getValue() >= 200);
            assertNotEquals(e.getKey() + " refused as badly signed", 406, (int) e.getValue());
        }
        // BindWechatRequest's openId reached the user record on the server.
        assertEquals("o_sign_check", user().get("openid"));
    }

    /**
     * Puts -1 first, so a request whose listener is never called still leaves an entry that fails
     * the check. onResponse overwrites it with the server's result code, and onError with -2.
     * Entries are keyed by simple class name, so two requests of one class would share a single
     * entry.
     */
    private static void send(final Map<String, Integer> codes, final LYBaseRequest<?> request) {
        final String name = request.getClass().getSimpleName();
        codes.put(name, -1);
        request.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                codes.put(name, response.getResultCode());
            }

            @Override
            public void onError(Exception e) {
                codes.put(name, -2);
            }
        });
    }
}
