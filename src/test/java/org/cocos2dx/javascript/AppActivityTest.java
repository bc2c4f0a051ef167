package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

public class AppActivityTest extends GameTestCase {
    @Test
    public void startsTheSdkWithTheUserTasksAndServerTime() {
        assertSame(activity, Cocos2dxActivity.getContext());
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        assertEquals("10001", manager.getAppId());
        assertTrue(manager.getUserInfo().isLogin);
        assertFalse(manager.getUserInfo().token.isEmpty());
        assertFalse(manager.getTaskInfoMaps().isEmpty());
        assertTrue(manager.getWebTime() > 0);
    }
}
