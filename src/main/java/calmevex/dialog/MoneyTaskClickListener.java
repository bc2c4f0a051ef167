/*
 * Opens the money-task dialog when the cash-task entry in the sign dialog's extra-task list is
 * tapped, after logging a click event under the sign-in event key.
 */
package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.withdraw.SignDialog;

public class MoneyTaskClickListener implements View.OnClickListener {
    public final SignDialog.ExtraTaskAdapter host;

    public MoneyTaskClickListener(SignDialog.ExtraTaskAdapter adapter) {
        this.host = adapter;
    }

    @Override
    public void onClick(View v) {
        LYEventCommit.commitEvent(host.signDialog.context, LYEventCommit.event_qiandao, "点击_额外任务_现金任务");
        LYGameTaskManager.getInstance().showMoneyTaskDialog(host.signDialog.context);
    }
}
