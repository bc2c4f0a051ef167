package org.cocos2dx.javascript.invoke;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.GameTestCase;

import java.util.HashMap;
import java.util.Map;

/** What the bridge tests share: the topmost window's check and the user's state on the server. */
abstract class BridgeCase extends GameTestCase {
    /** The topmost window belongs to the class named and shows every "id: text" line given. */
    static void assertShows(String owner, String... lines) {
        View top = topWindow();
        String name = windowName(top), texts = "\n" + texts(top);
        assertTrue(name + " is not " + owner, name.endsWith("." + owner));
        for (String line : lines) assertTrue(owner + " lacks '" + line + "' in" + texts, texts.contains("\n" + line + "\n"));
    }

    static String reply(int type, String json) {
        return "cc.mig.UILayer.GetDataToSet(" + type + "," + json + ")";
    }

    /** The user as the server now has it. */
    Map<String, Object> user() {
        return server.userJson(token());
    }

    int coin() {
        return ((Number) user().get("coin")).intValue();
    }

    /** The server's count of one task of a group (the manager's map of that name). */
    int count(String group, int type) {
        for (Object o : server.taskList(token(), group)) {
            Map<?, ?> task = (Map<?, ?>) o;
            if (((Number) task.get("task_type")).intValue() == type) return ((Number) task.get("count")).intValue();
        }
        throw new AssertionError("no task " + type + " in " + group);
    }

    private static Map<String, String> token() {
        Map<String, String> p = new HashMap<>();
        p.put("token", LYGameTaskManager.getInstance().getUserInfo().token);
        return p;
    }
}
