package calmevex.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import calmevex.request.BindInviteCodeRequest;
import calmevex.request.BindWechatRequest;
import calmevex.request.WithdrawalsRequest;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.GameTestCase;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The game with small readers of what the user and the server see. */
public abstract class DialogCase extends GameTestCase {
    /** The ad config is read on a thread of its own at start; rewarded videos need it. */
    @Before
    public void awaitAdConfig() throws InterruptedException {
        await(() -> !LYConfigUtils.getString(activity, "dalriria_appid", "").isEmpty());
    }

    protected static LYGameTaskManager manager() {
        return LYGameTaskManager.getInstance();
    }

    /** The server's view of the user (coin, money, invite counts, ...). */
    protected Map<String, Object> user() {
        return server.userJson(Map.of("token", manager().getUserInfo().token));
    }

    /** The server's count of task type in group. */
    protected int count(String group, int type) {
        for (Object o : server.taskList(Map.of("token", manager().getUserInfo().token), group)) {
            if (((Map<?, ?>) o).get("task_type").equals(type)) return (Integer) ((Map<?, ?>) o).get("count");
        }
        throw new AssertionError("no task " + type);
    }

    /** Simple class name of the topmost window's owner. */
    protected static String top() {
        String name = windowName(topWindow());
        return name.substring(name.lastIndexOf('.') + 1);
    }

    protected static String shown() {
        return texts(topWindow());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static View row(String text) {
        View found = find(topWindow(), text);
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

    /** Settles until done holds (a rewarded video loads its slot on a thread of its own, which settle() does not wait for). */
    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) settle();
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
        wx.openId = "o-" + token;
        wx.unionId = "u-" + token;
        wx.userName = wx.avatar = token;
        wx.request(null);
        settle();
        if (inviterCode == null) return;
        WithdrawalsRequest withdraw = new WithdrawalsRequest(activity);
        withdraw.token = token;
        withdraw.withdrawalsId = withdraw.type = 1;
        withdraw.request(null);
        settle();
    }

    protected void tap(View v) throws InterruptedException {
        v.performClick();
        settle();
    }
}
