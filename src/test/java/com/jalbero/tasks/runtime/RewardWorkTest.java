/*
 * Checks the reward flows that commit tasks to the server: the reward video, the float balls shown
 * by a LoopTask tick, and the red packet groups. Each test compares what the client shows with the
 * server's counts from count and coin. groupProgress reads the summed progress straight from the
 * local group_task table of TaskDbUtils' database. packets builds a fresh group id for each
 * request from the type, the index and the server's current count for that type.
 */
package com.jalbero.tasks.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbero.tasks.view.FloatBallLayout;

import org.cocos2dx.javascript.GameTestCase;
import org.junit.Test;

import calmevex.db.TaskDbUtils;
import calmevex.manager.LoopTask;

/** The reward video, the float balls and the red packet groups, each earning its task on the server. */
public class RewardWorkTest extends GameTestCase {
    @Test
    public void rewardVideoEarnsTheTaskOnTheServerOrShowsItsRefusal() throws Exception {
        // A one-element array lets the anonymous listener write its outcome back to the test.
        final String[] result = new String[1];
        manager().commitTask(activity, 36, true, new com.jalbero.tasks.impl.OnSucceedListener() {
            public void onSucceed() {
                result[0] = "ok";
            }

            public void onError(String msg) {
                result[0] = msg;
            }
        });
        settle();
        assertEquals("ok", result[0]);
        assertTop("AppActivity");               // the caller shows this reward itself
        assertEquals(1, ((Number) user().get("video_coin")).intValue());

        // Task 21 shows its reward dialog with 150 coins and counts once on the server.
        manager().loadAndShowRewardVideo(activity, 21, false, true);
        settle();
        assertTop("RedPacketDialog", "coin: 150");
        assertEquals(1, count("task", 21));
        assertEquals(150, coin());
        manager().loadAndShowRewardVideo(activity, 23, false, false);
        settle();
        // The second task-23 video is refused at the task's limit, so the count stays 1 and coins
        // reach 150 + 100 = 250.
        manager().loadAndShowRewardVideo(activity, 23, false, false);
        settle();
        assertEquals("任务次数已达到上限", toast());
        assertEquals(1, count("task", 23));
        assertEquals(250, coin());
    }

    private static String text(FloatBallLayout balls, int index) {
        // A ball's second child is the label TextView, showing either the claim text or a
        // countdown.
        return ((TextView) balls.ballViews.get(index).getChildAt(1)).getText().toString();
    }

    @Test
    public void aReadyFloatBallEarnsTask9ThenCountsDown() throws Exception {
        new LoopTask(manager()).onLoop();       // a tick of the loop shows the balls of the loaded task 9
        FloatBallLayout balls = manager().floatBallManager.floatBallLayout;
        assertEquals(View.VISIBLE, balls.getVisibility());
        assertEquals(4, balls.ballViews.size());
        assertEquals("领金币", text(balls, 1));
        balls.ballViews.get(1).performClick();
        settle();
        assertTop("RedPacketDialog", "coin: 50");
        assertEquals(1, count("task", 9));
        // After a claim the ball shows an mm:ss countdown starting at 04 or 05 minutes.
        assertTrue(text(balls, 1), text(balls, 1).matches("0[45]:[0-5]\\d"));
        balls.ballViews.get(1).performClick();
        settle();
        assertEquals("倒计时结束后可领取", toast());
        // Another ball that is still ready earns task 9 again, bringing coins to 50 + 50 = 100.
        balls.ballViews.get(2).performClick();
        settle();
        assertEquals(2, count("task", 9));
        assertEquals(100, coin());
        manager().floatBallManager.show(new FrameLayout(activity));   // shown again: the fresh layout gets the balls too
        balls = manager().floatBallManager.floatBallLayout;
        assertEquals(4, balls.ballViews.size());
        assertEquals("领金币", text(balls, 3));
    }

    private int groupProgress() {
        SQLiteDatabase db = TaskDbUtils.getDatabase(activity);
        // The cursor closes with the try block and the database in finally. With no row,
        // moveToFirst is false and the sum reads as 0.
        try (Cursor c = db.rawQuery("select sum(progress) from group_task", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            db.close();
        }
    }

    private void packets(int type, int n) {
        // Including the current server count makes each batch's ids differ from those of earlier
        // batches of the same type.
        for (int i = 0; i < n; i++) manager().redPacketsGroupRequest(activity, type, "group" + type + "_" + i + "_" + count("task", type));
    }

    @Test
    public void redPacketGroupsAdvanceTheDaysGroupProgress() throws Exception {
        packets(31, 4);
        settle();
        // Four packets of type 31 are not yet enough to add group progress.
        assertEquals(0, groupProgress());
        packets(31, 1);                          // every fifth of 31
        packets(33, 5);                          // 33 at its max
        packets(37, 3);                          // every second of 37
        settle();
        assertEquals(5, count("task", 31));
        // Type 31's fifth packet adds 1, 33 at its max adds 1, and 37's three packets add 1 for
        // their second, so the sum is 1 + 1 + 1 = 3.
        assertEquals(3, groupProgress());
    }
}
