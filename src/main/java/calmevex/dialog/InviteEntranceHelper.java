package calmevex.dialog;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * The "invite friends for cash" entrance: opens the invitation page while the invite task (22)
 * is configured.
 */
public class InviteEntranceHelper {

    /** autoCancel: the invitation page chains to the next page (lottery or new-user tasks) when closed. */
    public static void show(Context context, boolean autoCancel) {
        if (LYGameTaskManager.getInstance().showInviteView()) {
            LYGameTaskManager.getInstance().showInvitation(context, 1, autoCancel);
        } else {
            LYToastUtils.show(context, "邀请活动暂未开放");
        }
    }
}
