/*
 * Covers the simple prompt dialogs: the agreement pages reached from the setting page, the
 * unsubscribe confirmation, and the plain, notice, tip and choice dialogs. Each test opens a
 * dialog through the task manager or a script invoke, presses a button and checks that AppActivity
 * is on top again. The heard buffer records which host or caller callbacks fire, so their order
 * and count can be asserted.
 */
package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;

import org.junit.Test;

public class PromptDialogsTest extends DialogCase {
    private final StringBuilder heard = new StringBuilder();

    private void assertAgreement(String title, String url) {
        assertEquals("GameAgreementDialog", top());
        assertTrue(shown(), shown().contains("title: " + title + "\n"));
        // Checks that the page's WebView was asked to load the expected URL, not only that the
        // title matches.
        assertEquals(url, shadowOf(GameAgreementDialog.instance.webView).getLastLoadedUrl());
    }

    @Test
    public void settingOpensTheAgreementsWhichCloseOnEitherButton() throws Exception {
        invoke(10017, "{}");
        click("yszc");
        assertAgreement("隐私政策", LYGameTaskManager.privacyUrl);
        click("click");
        assertEquals("AppActivity", top());
        LYGameTaskManager.showProtocol(activity);
        settle();
        assertAgreement("用户协议", LYGameTaskManager.protocolUrl);
        click("close");
        assertEquals("AppActivity", top());
    }

    @Test
    public void unsubscribeConfirmClearsTheUserAndExitsCancelAndCloseKeepIt() throws Exception {
        LYSettingCallBack host = new LYSettingCallBack() {
            @Override
            public void exit() {
                heard.append("exit");
            }

            @Override
            public void music(boolean on) {
            }

            @Override
            public void sound(boolean on) {
            }
        };
        String token = manager().getUserInfo().token;
        // Cancel and close run first, while the user still exists. Only click confirms, and it
        // runs last.
        for (String button : new String[]{"cancel", "close", "click"}) {
            // The host is handed over through a lambda that returns it. Its exit is the callback
            // the confirmation is expected to reach.
            manager().showUnsubscribeDialog(activity, () -> host);
            settle();
            assertEquals("UnsubscribeDialog", top());
            assertTrue(shown(), shown().contains("注销账号") && shown().contains("click: 确认注销"));
            click(button);
            assertEquals("AppActivity", top());
            if (!button.equals("click")) {
                assertEquals(token, manager().getUserInfo().token);
                assertEquals("", heard.toString());
            }
        }
        // exit was heard exactly once, from the confirming press. The token is also cleared both
        // in memory and in the stored user_token.
        assertEquals("exit", heard.toString());
        assertTrue(manager().getUserInfo().isLogout);
        assertEquals(null, manager().getUserInfo().token);
        assertEquals("", LYConfigUtils.getString(activity, "user_token", ""));
    }

    @Test
    public void plainNoticeAndTipCloseOnTheirButtonChoiceAnswersItsCaller() throws Exception {
        // All three dialogs are opened before settling. The loop below then closes them one click
        // at a time, in the order their titles are listed.
        manager().showPlainDialog(activity);
        manager().showNoticeDialog(activity);
        manager().showTipDialog(activity);
        settle();
        String[] titles = {"今日任务次数已用完，请明天再来~", "提现公告", "红包券可在提现页兑换现金"};
        for (String title : titles) {
            // Each dialog offers a single confirm button and no cancel button.
            assertTrue(shown(), shown().contains(title) && shown().contains("click: 我知道了") && !shown().contains("cancel"));
            click("click");
        }
        assertEquals("AppActivity", top());

        ChoiceDialog.ChoiceCallback caller = new ChoiceDialog.ChoiceCallback() {
            @Override
            public void onConfirm() {
                heard.append("confirm ");
            }

            @Override
            public void onCancel() {
                heard.append("cancel ");
            }
        };
        // Pressing cancel and then click must call onCancel and then onConfirm, once each.
        for (String button : new String[]{"cancel", "click"}) {
            manager().showChoiceDialog(activity, caller);
            settle();
            assertTrue(shown(), shown().contains("现在离开将放弃本次奖励") && shown().contains("cancel: 取消\nclick: 确定"));
            click(button);
            assertEquals("AppActivity", top());
        }
        assertEquals("cancel confirm ", heard.toString());
    }
}
