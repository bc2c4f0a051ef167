package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

/**
 * Extra-task row click. It logs the event before opening the money task dialog, using the sign-in
 * dialog's context.
 */
public class MoneyTaskClickListener implements View.OnClickListener {
    public final SignInDialog.ExtraTaskAdapter host;

    public MoneyTaskClickListener(SignInDialog.ExtraTaskAdapter parentContext) {
        this.host = parentContext;
    }

    @Override
    public void onClick(View v) {
        LYEventCommit.commitEvent(host.owner.mContext, LYEventCommit.event_qiandao, "点击_额外任务_现金任务");
        LYGameTaskManager.getInstance().showMoneyTaskDialog(host.owner.mContext);
    }
}
