/*
 * Sends a tap on SignDialog's single extra cash-task row to the task manager's money-task dialog,
 * after committing a click event with the dialog context reached through the adapter.
 */
package calmevex.withdraw;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

public class ExtraTaskClickListener implements View.OnClickListener {

    public final SignDialog.ExtraTaskAdapter extraTaskAdapter;

    public ExtraTaskClickListener(SignDialog.ExtraTaskAdapter extraTaskAdapter) {
        this.extraTaskAdapter = extraTaskAdapter;
    }

    @Override
    public void onClick(View view) {
        LYEventCommit.commitEvent(extraTaskAdapter.signDialog.context, LYEventCommit.event_qiandao, "点击_额外任务_现金任务");
        LYGameTaskManager.getInstance().showMoneyTaskDialog(extraTaskAdapter.signDialog.context);
    }
}
