/*
 * Takes the lottery count loaded in SignDialog.bindSignData for a lottery task and writes it into
 * that task's info. Completion is recomputed before the redraw, and old pulses are cancelled first
 * so that rebinding the rows does not stack new pulses on them.
 */
package calmevex.withdraw;

import com.jalbero.tasks.model.LYTaskInfo;

import calmevex.dialog.LotteryDialog;

public class TaskProgressListener implements LotteryDialog.LotteryCountCallback {

    public final LYTaskInfo taskInfo;
    public final SignDialog.DailyTaskAdapter dailyTaskAdapter;

    public TaskProgressListener(SignDialog.DailyTaskAdapter dailyTaskAdapter, LYTaskInfo taskInfo) {
        this.dailyTaskAdapter = dailyTaskAdapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onCountLoaded(int count) {
        taskInfo.count = count;
        if (this.taskInfo.count >= this.taskInfo.max) {
            this.taskInfo.task_status = 1;
        }
        dailyTaskAdapter.refreshCompletion();
        SignDialog.cancelAnimations(dailyTaskAdapter.signDialog);
        dailyTaskAdapter.notifyDataSetChanged();
    }
}
