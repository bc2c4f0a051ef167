/*
 * Gives dialog tests two helpers on top of GameTestCase. row finds a list row by its text in the
 * top window, and withdrawAs replays another player's server requests. find searches children
 * before testing the view itself, and accepts only views whose parent is a RecyclerView, so a
 * nested list's row is returned rather than the outer row that holds it.
 */
package calmevex.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import calmevex.request.BindInviteCodeRequest;
import calmevex.request.BindWechatRequest;
import calmevex.request.WithdrawalsRequest;

import org.cocos2dx.javascript.GameTestCase;

/** The rows of the dialogs' lists and other players' withdrawals. */
public abstract class DialogCase extends GameTestCase {
    protected static View row(String text) {
        View found = find(topWindow(), text);
        // The message carries everything shown, so a missing row can be diagnosed from the failure
        // alone.
        if (found == null) throw new AssertionError("no row " + text + " in\n" + shown());
        return found;
    }

    /** The innermost row (lists may nest) showing text. */
    private static View find(View v, String text) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return v.getParent() instanceof RecyclerView && texts(v).contains(text) ? v : null;
    }

    /** Another player (token) binds WeChat; with the code of an inviter, binds it first and then withdraws 0.30 yuan. */
    protected void withdrawAs(String token, String inviterCode) throws InterruptedException {
        if (inviterCode != null) {
            BindInviteCodeRequest bind = new BindInviteCodeRequest(activity);
            bind.token = token;
            bind.code = inviterCode;
            bind.request(null);
            settle();
        }
        BindWechatRequest wx = new BindWechatRequest(activity);
        wx.token = token;
        // The ids are built from the token so that each player gets distinct ones.
        wx.openId = "o-" + token;
        wx.unionId = "u-" + token;
        wx.userName = wx.avatar = token;
        wx.request(null);
        settle();
        // With no inviter code the player is only bound, and the caller makes the withdrawal
        // through the page itself.
        if (inviterCode == null) return;
        WithdrawalsRequest withdraw = new WithdrawalsRequest(activity);
        withdraw.token = token;
        withdraw.withdrawalsId = withdraw.type = 1;
        withdraw.request(null);
        settle();
    }
}
