/*
 * Checks the piggy bank opened by script type 10016. openBank asserts the shown balance and that
 * receiving is enabled exactly when the video button is hidden. The test receives today's 100
 * coins, saves 20 for tomorrow by watching the bank's video, moves the server clock a day ahead
 * and receives those 20.
 */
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
    public void receivesTodaysSavingsOnceAndEachVideoSavesForTomorrow() throws Exception {
        openBank("100", true);
        click("iv_receive");
        assertEquals("RedPacketDialog", top());
        assertTrue(shown(), shown().contains("coin: 100\n"));
        assertEquals(100, user().get("coin"));
        assertEquals(100, manager().getUserInfo().coin);
        assertFalse(PiggyBankDialog.instance != null && PiggyBankDialog.instance.isShowing());

        // the bank's own video (看视频存红包) puts 20 coins in tomorrow's bank
        openBank("0", false);
        click("iv_play_video");
        assertTrue(shown(), shown().contains("tv_coin: 20\n"));
        click("close");

        // Moves the server clock ahead by one day in milliseconds, so the saved 20 becomes
        // receivable.
        server.clockOffsetMillis = 24 * 3600 * 1000L;
        openBank("20", true);
        click("iv_receive");
        assertTrue(shown(), shown().contains("coin: 20\n"));
        // The 100 coins from day one plus the 20 received today.
        assertEquals(120, user().get("coin"));
        openBank("0", false);
    }
}
