package com.jalbero.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.GameTestCase;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Steps the rule tests share: the user and tasks as the server reports them, WeChat's answer, today's sign-in. */
public abstract class RulesCase extends GameTestCase {
    protected final String[] result = new String[1];

    protected LYGameTaskManager manager() {
        return LYGameTaskManager.getInstance();
    }

    private Map<String, String> token() {
        Map<String, String> p = new HashMap<>();
        p.put("token", manager().getUserInfo().token);
        return p;
    }

    /** A field of the user as the server now reports it. */
    protected Object user(String key) {
        return server.userJson(token()).get(key);
    }

    /** The server's count of a task in one of its groups. */
    protected int count(String group, int type) {
        for (Object o : server.taskList(token(), group)) {
            Map<?, ?> t = (Map<?, ?>) o;
            if (t.get("task_type").equals(type)) return (Integer) t.get("count");
        }
        return -1;
    }

    /** The latest toast (null if none) since the last call. */
    protected static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** The topmost window belongs to that class and shows each text. */
    protected static void assertTop(String windowClass, String... shown) {
        View top = topWindow();
        String screen = windowName(top) + "\n" + texts(top);
        assertTrue(screen, windowName(top).endsWith("." + windowClass));
        for (String s : shown) assertTrue(screen, screen.contains(s));
    }

    /** A listener that puts "ok" or the error into result. */
    protected OnSucceedListener listener() {
        result[0] = null;
        return new OnSucceedListener() {
            @Override
            public void onSucceed() {
                result[0] = "ok";
            }

            @Override
            public void onError(String msg) {
                result[0] = msg;
            }
        };
    }

    /** The manager's commitTask without an ad; "ok" or the error. */
    protected String commit(int taskId) throws InterruptedException {
        manager().commitTask(activity, taskId, false, listener());
        settle();
        return result[0];
    }

    /** Clicks the bind button of the BindWeChatDialog on top, then WeChat answers the sign-in. */
    protected void answerWeChat() throws InterruptedException {
        click("bind_wechat");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-" + manager().getUserInfo().user_id;
        resp.state = LYUserCacheUtils.authLogin.state;
        LYUserCacheUtils.handleAuthResp(activity, resp);
        settle();
        assertEquals("绑定成功", toast());
    }

    protected void bindWeChat() throws InterruptedException {
        manager().showBindingWeChat(activity);
        settle();
        answerWeChat();
    }

    /** The first draw of the day in the lottery dialog. */
    protected void drawLottery() throws InterruptedException {
        manager().showDailyLottery(activity);
        settle();
        click("lottery_layout");
    }

    /** Day 1's sign tasks (the new-user packet, a draw, the sign video), then the sign button. */
    protected void signToday() throws InterruptedException {
        assertEquals("ok", commit(1005));
        drawLottery();
        assertEquals("ok", commit(3));
        manager().showDailySignDialog(activity);
        settle();
        click("tv_daily_sign");
    }
}
