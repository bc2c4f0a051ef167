/*
 * Forwards a task row click to TaskActions.handleTaskClick with the row's taskActions, passing 0
 * when the task's count equals its max and 1 otherwise, for example max 3 with count 3 gives 0 and
 * count 2 gives 1.
 */
package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.model.LYTaskInfo;

public class TaskClickListener implements View.OnClickListener {

    public final TaskActions.TaskViewHolder owner;
    public final LYTaskInfo taskInfo;

    public TaskClickListener(TaskActions.TaskViewHolder taskViewHolder, LYTaskInfo taskInfo) {
        owner = taskViewHolder;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View view) {
        if (taskInfo.max == taskInfo.count) {
            TaskActions.handleTaskClick(owner.taskActions, 0, taskInfo);
        } else {
            TaskActions.handleTaskClick(owner.taskActions, 1, taskInfo);
        }
    }
}
