/*
 * Click handler for the money task row: users without an openid are sent to bind WeChat, others
 * get the money task dialog, and each dialog opening is logged as a main-task event.
 */
package calmevex.withdraw;

import android.text.TextUtils;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

public class MoneyClickListener implements View.OnClickListener {
    public final MoneyTaskView.MoneyAdapter adapter;

    public MoneyClickListener(MoneyTaskView.MoneyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Without an openid the user is sent to bind WeChat.
        if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
            LYGameTaskManager.getInstance().showBindingWeChat(adapter.taskView.context);
            return;
        }
        LYGameTaskManager.getInstance().showMoneyTaskDialog(adapter.taskView.context);
        // Logged only after the dialog is shown; the binding path logs nothing.
        LYEventCommit.commitEvent(adapter.taskView.context, LYEventCommit.event_main_task,
                "点击现金任务");
    }
}
