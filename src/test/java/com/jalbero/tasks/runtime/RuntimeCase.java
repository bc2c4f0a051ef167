package com.jalbero.tasks.runtime;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.jalbero.tasks.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.GameTestCase;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;


/** What the runtime tests share: the user and its tasks as the server reports them, the toast, the top window. */
abstract class RuntimeCase extends GameTestCase {
    static LYGameTaskManager manager() {
        return LYGameTaskManager.getInstance();
    }

    Map<String, Object> user() {
        return server.userJson(Collections.singletonMap("token", manager().getUserInfo().token));
    }

    /** The server's count of one task of a group. */
    int count(String group, int type) {
        for (Object o : server.taskList(Collections.singletonMap("token", manager().getUserInfo().token), group)) {
            Map<?, ?> t = (Map<?, ?>) o;
            if (((Number) t.get("task_type")).intValue() == type) return ((Number) t.get("count")).intValue();
        }
        throw new AssertionError("no task " + type + " in " + group);
    }

    int coin() {
        return ((Number) user().get("coin")).intValue();
    }

    /** The latest toast since the last call, or null. */
    static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** The topmost window belongs to the class named and shows each "id: text" line given. */
    static void assertTop(String owner, String... lines) {
        View top = topWindow();
        String name = windowName(top), shown = "\n" + texts(top);
        assertTrue(name + " is not " + owner + shown, name.endsWith("." + owner));
        for (String line : lines) assertTrue(owner + " lacks '" + line + "' in" + shown, shown.contains("\n" + line + "\n"));
    }

    /** WeChat answers the sign-in that the button asked for, as the WeChat app delivers it. */
    void answer(int errCode, String code, String state) throws InterruptedException {
        click("bind_wechat");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state != null ? state : LYUserCacheUtils.authLogin.state;
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
        entry.get().onResp(resp);
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
        settle();
    }

}
