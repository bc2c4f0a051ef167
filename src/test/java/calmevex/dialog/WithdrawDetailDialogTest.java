/*
 * Tests the withdrawal record page reached through the invitation page's withdraw dialog. It is
 * empty before any withdrawal, then lists one 0.30 yuan withdrawal. A second test empties the
 * manager's amount list and checks that pressing withdraw leaves the withdraw dialog in place.
 */
package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalbero.tasks.R;

import org.junit.Test;

public class WithdrawDetailDialogTest extends DialogCase {
    @Test
    public void recordsAreEmptyUntilAWithdrawalThenShowIt() throws Exception {
        invoke(10002, "{}");
        click("widthdraw_money");
        assertEquals("WithdrawDialog", top());
        click("withdraw_detail");
        assertEquals("WithdrawDetailDialog", top());
        assertTrue(shown(), shown().contains("empty: 暂无提现记录"));
        assertTrue(topWindow().findViewById(R.id.recycler).getWidth() >= 268);   // the empty panel keeps its width
        click("close");

        // A null inviter only binds the user, so the withdraw click below makes the withdrawal.
        withdrawAs(manager().getUserInfo().token, null);
        click("withdraw");
        assertEquals("WithdrawSuccessDialog", top());
        click("close");
        click("withdraw_detail");
        assertEquals("WithdrawDetailDialog", top());
        assertTrue(shown(), shown().contains("tv_money: 0.30元\ntv_time: 现金提现 ") && shown().contains("tv_status: 已到账")
                && !shown().contains("暂无提现记录"));
        click("close");
        click("close");
        assertEquals("InvitationDialog", top());
        assertTrue(shown(), shown().contains("money: 0.00元"));
    }

    @Test
    public void withNoAmountsYetThePageOpensAndWithdrawWaits() throws Exception {
        manager().amountList.clear();   // the amounts' list has not come
        invoke(10002, "{}");
        click("widthdraw_money");
        click("withdraw");
        assertEquals("WithdrawDialog", top());
    }
}
