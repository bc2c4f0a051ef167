/*
 * Checks the withdrawal rules on three screens: the withdrawal page, the main task dialog and the
 * cash option dialog. Each test drives them through the task manager, then checks toasts, the top
 * window, card texts and the user record from user(). withdrawPage opens the page again and
 * returns the MainTaskView of the WithdrawCheckDialog instance just shown. A test that wants card
 * texts after a change must call it again, because a view kept from an earlier call belongs to the
 * page that closed. earnVideoCoins commits task 36 once per video coin and settles once after the
 * loop.
 */
package com.jalbero.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.jalbero.tasks.view.SlideSeekView;
import com.jalbero.tasks.view.SwipeCaptchaView;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import calmevex.dialog.CaptchaDialog;
import calmevex.dialog.MainTaskDialog;
import calmevex.dialog.WithdrawCheckDialog;
import calmevex.dialog.WithdrawDialog;
import calmevex.reward.RewardVideoRequest;
import calmevex.withdraw.FirstWithdrawTaskView;
import calmevex.withdraw.MainTaskView;
import calmevex.withdraw.UpdateTaskCard;

import java.time.Duration;

public class WithdrawRulesTest extends RulesCase {

    /** Opens the withdrawal page afresh and gives its cards. */
    private MainTaskView withdrawPage() throws InterruptedException {
        manager().openWithdrawalsDialog(activity);
        settle();
        // WithdrawCheckDialog.instance is the dialog opened by this call, so the view returned is
        // the current page's.
        return WithdrawCheckDialog.instance.taskView;
    }

    private void earnVideoCoins(int n) throws InterruptedException {
        // There is no listener, so each commit is handled by the manager alone. Starting from
        // nothing, n = 9 after one tapped video gives the 10 coins the first card asks for.
        for (int i = 0; i < n; i++) manager().commitTask(activity, 36, false, null);
        settle();
    }

    @Test
    public void firstWithdrawalCardWantsVideoCoinsThenCoins() throws Exception {
        MainTaskView page = withdrawPage();
        // A fresh user holds 0 of the 10 video coins the first withdrawal card asks for.
        assertTop("WithdrawCheckDialog", "need_video_coin: 还需10视频币", "tv_progressbar_value: 0/10");
        tap(page.firstWithdrawTaskView.actionButton);           // short of video coins: a video earns one
        assertEquals(1, user().get("video_coin"));
        // The card's whole text is passed as the assertion message, so a failure shows what the
        // card did say.
        assertTrue(texts(page.view), texts(page.view).contains("还需9视频币"));
        earnVideoCoins(9);
        // The old card is kept to check that opening the page again stops its blink handler.
        FirstWithdrawTaskView closed = page.firstWithdrawTaskView;
        page = withdrawPage();                                  // the page opens afresh: the old one closes
        assertFalse(closed.blinkHandler.hasMessages(0));        // and its card blinks no more
        assertTrue(texts(page.view), texts(page.view).contains("视频币已满足提现"));
        // The video-coin condition is now met, so the tap reaches the coin check and is refused
        // there.
        tap(page.firstWithdrawTaskView.actionButton);
        assertEquals("完成以下任务可提现~", toast());          // 3000 coins wanted, none held
        // A refused tap spends no video coins: the count stays at 10.
        assertEquals(10, user().get("video_coin"));
    }

    @Test
    public void updateCardDownloadsFromTheServerAndItsInstallPays() throws Exception {
        bindWeChat();
        // This card is taken before the main dialog opens, so both cards exist when the install is
        // reported and both must switch label.
        UpdateTaskCard withdrawCard = withdrawPage().pkgTaskView;   // the withdraw page's card hears the install too
        manager().showMainTaskDialog(activity);
        settle();
        UpdateTaskCard card = MainTaskDialog.instance.installTask;
        // The working link is kept so it can be put back after the failing attempt.
        String link = card.taskItem.lyUpdateTaskInfo.download_url;
        card.taskItem.lyUpdateTaskInfo.download_url = server.url() + "/missing.apk";   // a link that fails
        tap(card.actionButton);
        // The button's label only returns to the download text once the failed download has reset
        // the card.
        await(() -> "下载".contentEquals(card.actionButton.getText()));   // the download runs on its own thread
        assertEquals("下载失败，请稍后重试", toast());
        card.taskItem.lyUpdateTaskInfo.download_url = link;                  // the stand-in's own file
        tap(card.actionButton);
        await(() -> "安装".contentEquals(card.actionButton.getText()));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);   // the installer, once the file is copied
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());

        // Reporting the package as installed switches each card that watches it, here both, to the
        // open label.
        installed("com.example.trialapp", "体验应用");
        assertEquals("打开", card.actionButton.getText().toString());
        assertEquals("打开", withdrawCard.actionButton.getText().toString());
        tap(card.actionButton);
        // Advances the main looper by five seconds of simulated time, so the time-gated reward
        // fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // played for a while
        settle();
        assertTop("RedPacketDialog", "tv_desc: 奖励将发放至微信账户，请注意查收");
        // Taking the reward closes the packet, and the reloaded dialog shows the install task paid
        // at 0.03.
        click("award");
        assertTop("MainTaskDialog", "tv_cashed: 0.03元", "tv_task_desc: 任务已完成");   // reloaded: the install was paid
    }

    @Test
    public void exclusiveWithdrawalChecksLevelWeChatAndItsDailyUse() throws Exception {
        // The exclusive card refuses in this order: user level, coins, WeChat binding, then the
        // captcha.
        earnVideoCoins(5);
        tap(withdrawPage().vipTaskView.actionButton);
        assertEquals("用户等级未满足", toast());
        assertTop("ExtraWithdrawDialog");
        manager().reportAdEvent("dalriria", "cpd", 3);          // an install raises the level
        settle();
        // The user is fetched again so the cached level matches the raised one before the page is
        // reopened.
        LYUserCacheUtils.requestUser(activity, null);
        settle();
        tap(withdrawPage().vipTaskView.actionButton);
        assertEquals("红包券不足，完成日常任务可获得大量红包券~", toast());   // it costs 0.30 yuan in coins
        new RewardVideoRequest(activity).requestReward(31, "pass", 3000, null);   // a passed level's 3000 coins
        settle();
        tap(withdrawPage().vipTaskView.actionButton);
        assertTop("BindWeChatDialog");
        // An OK answer with no request id of its own answers the dialog's own request and binds
        // WeChat.
        answerWeChat(BaseResp.ErrCode.ERR_OK, "code-1", null);
        assertEquals("绑定成功", toast());

        MainTaskView page = withdrawPage();
        // The trailing newline makes the match end at the field, so a longer figure such as 0.300
        // would not pass.
        assertTrue(texts(page.vipTaskView.view), texts(page.vipTaskView.view).contains("tv_reward: 0.30元\n"));
        tap(page.vipTaskView.actionButton);
        assertTop("CaptchaDialog");
        // The captcha is a Dialog, found through the top window's mWindow field, whose
        // Window.Callback is the dialog itself.
        CaptchaDialog captcha = (CaptchaDialog) ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(topWindow(), "mWindow"), "getCallback");
        SwipeCaptchaView puzzle = captcha.captchaView;
        // Maps the gap's offset from the track's free width (view width minus piece size) onto the
        // slider's 0..MAX range, rounding up. With gapLeft 120, width 600, pieceSize 100 and MAX
        // 1000, this gives ceil(120 × 1000 / 500) = 240.
        int progress = (int) Math.ceil(puzzle.gapLeft * (double) SlideSeekView.MAX / (puzzle.getWidth() - puzzle.pieceSize));
        // Calls the slider's listener directly with END, as a finished drag would, so the captcha
        // judges this progress.
        captcha.slideSeekView.listener.onState(progress, SlideSeekView.SlideState.END);
        settle();
        assertTop("WithdrawSuccessDialog", "money: 0.3元");   // the coin figure as yuan
        assertTrue(texts(page.view), texts(page.view).contains("tv_cashed: 0.30元\n"));   // the payout
        // A paid exclusive withdrawal spends all 3000 coins and all video coins, and counts one
        // withdrawal.
        assertEquals(0, user().get("coin"));
        assertEquals(0, user().get("video_coin"));
        assertEquals(1, user().get("withdrawals_count"));

        earnVideoCoins(5);
        // The same day's second attempt has enough video coins but is refused on the daily limit.
        tap(withdrawPage().vipTaskView.actionButton);
        assertEquals("当日专享次数已用完", toast());
        assertEquals(5, user().get("video_coin"));
    }

    @Test
    public void cashWithdrawalChecksWeChatSignDaysAndBalance() throws Exception {
        manager().showOptionDialog(activity, null);
        settle();
        // The cash dialog lists 0.30 with one use left, then 1.00.
        assertTop("WithdrawDialog", "tv_withdrawals_amount: 0.30元", "iv_flag: 剩余1次", "tv_withdrawals_amount: 1.00元");
        click("withdraw");
        // With no WeChat binding, the tap is refused before any amount rule is checked.
        assertEquals("请先绑定微信", toast());
        bindWeChat();
        // Selects the second amount through the recycler's view holder at position 1; that amount
        // also needs three consecutive sign days.
        WithdrawDialog.instance.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertTop("WithdrawDialog", "desc: 连续签到3天满1.00元，当天获取3000红包券即可提现（还需连续签到3天）");
        click("withdraw");
        assertEquals("连续签到天数不足", toast());
        // The refused withdrawal leaves the balance, stored as the string "0.30", untouched.
        assertEquals("0.30", user().get("money"));

        // Position 0 is the 0.30 amount, which a bound user with a 0.30 balance can take.
        WithdrawDialog.instance.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        click("withdraw");
        assertTop("WithdrawSuccessDialog", "money: 0.30元");
        assertEquals("0.00", user().get("money"));
        manager().showOptionDialog(activity, null);
        settle();
        assertTop("WithdrawDialog", "iv_flag: 剩余0次");   // one cash withdrawal a day
        // Both the day's use and the balance are now at zero, and the tap only shows a refusal
        // toast.
        click("withdraw");
        assertEquals("现金不足", toast());
    }
}
