/*
 * Routes a tap on a DailyTaskView row to the callback that the view keeps in itemMap under the
 * task's task_type. If the type has no key, or its key maps to null, the tap does nothing.
 * Otherwise the task's count against max decides between receiving and continuing the task.
 */
package calmevex.withdraw;

import android.view.View;

import com.jalbero.tasks.model.LYTaskInfo;

public class TaskCallbackClickListener implements View.OnClickListener {
    public final DailyTaskView.DailyAdapter adapter;
    public final LYTaskInfo taskInfo;

    public TaskCallbackClickListener(DailyTaskView.DailyAdapter taskAdapter, LYTaskInfo taskInfo) {
        adapter = taskAdapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View view) {
        if (adapter.taskView.itemMap.containsKey(taskInfo.task_type) && adapter.taskView.itemMap.get(taskInfo.task_type) != null) {
            // Receive fires once count reaches max, a count above max included; below max the
            // click goes to onTaskClick.
            if (taskInfo.count >= taskInfo.max) {
                adapter.taskView.itemMap.get(taskInfo.task_type).onTaskReceive(taskInfo);
            } else {
                adapter.taskView.itemMap.get(taskInfo.task_type).onTaskClick(taskInfo);
            }
        }
    }
}
