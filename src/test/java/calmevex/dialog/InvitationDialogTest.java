/*
 * Exercises the invitation page opened by script type 10002 against the test server. It covers
 * binding an inviter code, invite tasks that pay only once enough invitees have withdrawn, and
 * paging of the invitee detail list. enter types a code and presses confirm. pullUp fakes a finger
 * drag on the detail list to load the next page. Other players come from DialogCase.withdrawAs,
 * bound to the current user's code.
 */
package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalbero.tasks.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

public class InvitationDialogTest extends DialogCase {
    private void enter(String code) throws InterruptedException {
        ((EditText) topWindow().findViewById(R.id.et_code)).setText(code);
        click("click");
    }

    @Test
    public void bindCodeChecksTheCodeRewardsTheBindAndHidesTheEntry() throws Exception {
        // Reads another player's code from the server, so the test has a valid code that is not
        // the user's own.
        String friendCode = (String) server.userJson(Map.of("token", "friend")).get("user_code");
        invoke(10002, "{}");
        assertTrue(shown(), shown().contains("code: " + manager().getUserInfo().user_code + "\n"));
        click("invitation_code");
        assertEquals("BindCodeDialog", top());
        // Empty, own and unknown codes are each rejected with a toast, and the dialog stays open
        // with the user still uninvited.
        enter("");
        assertEquals("请输入邀请码", toast());
        enter(manager().getUserInfo().user_code);
        assertEquals("不能填写自己的邀请码", toast());
        enter("NOSUCH");
        assertEquals("邀请码不存在", toast());
        assertEquals("BindCodeDialog", top());
        assertEquals(false, user().get("user_invited"));

        // A valid code pays the 1000-coin bind reward and raises the inviter's invite total to 1.
        enter(friendCode);
        assertEquals("绑定成功", toast());
        assertEquals("RedPacketDialog", top());
        assertTrue(shown(), shown().contains("coin: 1000\n"));
        assertEquals(true, user().get("user_invited"));
        assertEquals(1000, user().get("coin"));
        assertEquals(1, server.userJson(Map.of("token", "friend")).get("user_invite_total"));
        click("award");
        assertEquals("InvitationDialog", top());
        assertEquals(View.GONE, topWindow().findViewById(R.id.invitation_code).getVisibility());
    }

    @Test
    public void inviteTaskPaysOnceEnoughInviteesHaveWithdrawn() throws Exception {
        invoke(10002, "{}");
        assertTrue(shown(), shown().contains("item_title: 邀请1位好友完成提现\nitem_money: 2000\ntv_task_info: 0/1\n")
                && shown().contains("item_money: 3元"));
        // With 0 of 1 invitees withdrawn, the task's button is disabled.
        assertFalse(row("邀请1位好友").findViewById(R.id.item_click).isEnabled());
        click("close");

        // friend binds to this user's code and withdraws 0.30 yuan, which completes the
        // one-invitee task.
        withdrawAs("friend", manager().getUserInfo().user_code);
        invoke(10002, "{}");   // no new login: the page shows get-invite-task's count
        assertTrue(shown(), shown().contains("yqcg: 1\n") && shown().contains("tv_task_info: 1/1\n"));
        // The three-invitee task still lacks two invitees, so it stays disabled.
        assertFalse(row("邀请3位好友").findViewById(R.id.item_click).isEnabled());
        tap(row("邀请1位好友").findViewById(R.id.item_click));
        assertEquals("RedPacketDialog", top());
        assertTrue(shown(), shown().contains("coin: 2000\n"));
        assertEquals(2000, user().get("coin"));
        assertEquals(2000, manager().getUserInfo().coin);
        click("award");
        // Once paid, the task cannot be claimed again.
        assertFalse(row("邀请1位好友").findViewById(R.id.item_click).isEnabled());

        click("invitation_detail");
        assertEquals("InviteDetailDialog", top());
        // The list first opens on a tab without friend, and the withdraw tab then lists friend.
        assertFalse(shown(), shown().contains("name: friend"));
        click("withdraw");
        assertTrue(shown(), shown().contains("name: friend\n"));
    }

    /** Drags the invitee list up past its end and lets go, as a finger does to load more. */
    private void pullUp() throws InterruptedException {
        View list = InviteDetailDialog.instance.refreshLayout;
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate: pressing at 400 and ending at 100 drags the
        // list 300 px upward.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
        settle();
        // idleFor advances the looper clock so the footer's result display ends before the next
        // pull starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the footer shows the result for 2 s
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgain() throws Exception {
        withdrawAs("friend1", manager().getUserInfo().user_code);
        withdrawAs("friend2", manager().getUserInfo().user_code);
        invoke(10002, "{}");
        click("invitation_detail");
        // A page size of one forces the second invitee onto a second page.
        InviteDetailDialog.instance.pageSize = 1;
        click("withdraw");
        // The two booleans are compared with !=, which acts as exclusive or, so exactly one
        // invitee is shown.
        assertTrue(shown(), shown().contains("name: friend1\n") != shown().contains("name: friend2\n"));
        // An unreachable port makes this load-more request fail. The next pullUp must then ask for
        // the same page again.
        System.setProperty("ly.server", "http://127.0.0.1:1");   // the network fails
        pullUp();
        System.setProperty("ly.server", server.url());
        pullUp();
        assertTrue(shown(), shown().contains("name: friend1\n") && shown().contains("name: friend2\n"));
    }
}
