/*
 * Checks what a first start of AppActivity against the local task server leaves behind. The SDK
 * manager holds app id 10001, a logged-in user with a token, a task map and a server time. The
 * engine's frame layout gains a second child whose first child is a FloatBallLayout. Because
 * beforeStart registers version code 2, an update dialog also appears.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.view.FloatBallLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class AppActivityTest extends GameTestCase {
    @Override
    protected void beforeStart() {
        // Runs before the activity is built in startGame, so the very first version check already
        // sees code 2; registering it after setup would leave no dialog to wait for.
        server.registerAppVersion("10001", 2, "2.0", server.url() + "/app.apk", "修复问题", false);
    }

    @Test
    public void startsTheSdkWithTheUserTasksAndServerTime() throws Exception {
        assertSame(activity, Cocos2dxActivity.getContext());
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        assertEquals("10001", manager.getAppId());
        assertTrue(manager.getUserInfo().isLogin);
        assertFalse(manager.getUserInfo().token.isEmpty());
        assertFalse(manager.getTaskInfoMaps().isEmpty());
        assertTrue(manager.getWebTime() > 0);
        ViewGroup engine = ReflectionHelpers.getField(activity, "mFrameLayout");
        assertEquals(2, engine.getChildCount());        // the engine's own view stays under the balls' layout
        assertTrue(((ViewGroup) engine.getChildAt(1)).getChildAt(0) instanceof FloatBallLayout);
        // await rather than a plain check, since the dialog can come from work that settle() does
        // not wait for.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);   // a first start offers the newer version
        assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
