/*
 * Checks binding WeChat from BindWeChatDialog. An answer to another request id, or a cancelled
 * one, leaves the user unbound and the dialog open. Only an answer to the dialog's own request
 * stores an openid on the server, in the user info and in its cached JSON.
 */
package com.jalbero.tasks.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.jalbero.base.utils.LYConfigUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.javascript.GameTestCase;
import org.junit.Test;

/** BindWeChatDialog's button, WeChat's answer to WXEntryActivity, the binding on the task server. */
public class WeChatSignInTest extends GameTestCase {
    @Test
    public void onlyAnAnswerToTheButtonsOwnRequestBindsWeChat() throws Exception {
        manager().showBindingWeChat(activity);
        settle();
        assertTop("BindWeChatDialog", "bind_wechat: 微信一键绑定");
        // The third argument names the request being answered; null answers the dialog's own
        // request.
        answerWeChat(BaseResp.ErrCode.ERR_OK, "code-1", "another-request");
        assertEquals("微信授权失败", toast());
        answerWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null, null);
        assertEquals("已取消授权", toast());
        assertTop("BindWeChatDialog");
        assertEquals("", user().get("openid"));
        assertTrue(TextUtils.isEmpty(manager().getUserInfo().openid));

        answerWeChat(BaseResp.ErrCode.ERR_OK, "code-1", null);
        assertEquals("绑定成功", toast());
        assertTop("AppActivity");
        String openid = (String) user().get("openid");
        assertFalse(openid.isEmpty());
        assertEquals(openid, manager().getUserInfo().openid);
        // The cached user JSON now holds the new openid.
        assertTrue(LYConfigUtils.getString(activity, "sdk_user_info").contains(openid));
    }
}
