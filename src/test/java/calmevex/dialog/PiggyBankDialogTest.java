package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalbero.tasks.R;

import org.junit.Test;

public class PiggyBankDialogTest extends DialogCase {
    private void openBank(String coins, boolean receivable) throws InterruptedException {
        invoke(10016, "{}");
        assertEquals("PiggyBankDialog", top());
        assertTrue(shown(), shown().contains("tv_coin: " + coins + "\n"));
        assertEquals(receivable, topWindow().findViewById(R.id.iv_receive).isEnabled());
        assertEquals(receivable ? View.GONE : View.VISIBLE, topWindow().findViewById(R.id.iv_play_video).getVisibility());
    }

    @Test
    public void receivesTodaysSavingsOnceAndVideoTasksSaveForTomorrow() throws Exception {
        openBank("100", true);
        click("iv_receive");
        assertEquals("RedPacketDialog", top());
        assertTrue(shown(), shown().contains("coin: 100\n"));
        assertEquals(100, user().get("coin"));
        assertEquals(100, manager().getUserInfo().coin);
        assertFalse(PiggyBankDialog.instance != null && PiggyBankDialog.instance.isShowing());

        // a rewarded video task (the sign-in video, 100 coins) puts 20 coins in tomorrow's bank
        manager().commitTask(activity, 3, false, null);
        settle();
        assertEquals(200, user().get("coin"));
        openBank("20", false);
        click("close");

        server.clockOffsetMillis = 24 * 3600 * 1000L;
        openBank("20", true);
        click("iv_receive");
        assertTrue(shown(), shown().contains("coin: 20\n"));
        assertEquals(220, user().get("coin"));
        openBank("0", false);
    }
}
