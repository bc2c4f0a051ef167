package calmevex.withdraw;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.dialog.LotteryDialog;

/**
 * Lottery task callback for a DailyTaskView. A click opens the lottery; receiving opens the task
 * reward dialog.
 */
public class TaskActionListener implements DailyTaskView.DailyTaskCallback {

    public final DailyTaskView taskView;

    public TaskActionListener(DailyTaskView taskView) {
        this.taskView = taskView;
    }

    @Override
    public void onTaskClick(final LYTaskInfo taskInfo) {
        LYEventCommit.commitEvent(taskView.context, LYEventCommit.event_qiandao, "点击_签到任务_大转盘");
        LotteryDialog.showDialog(taskView.context, new LotteryDialog.LotteryCountCallback() {
            @Override
            public void onCountLoaded(int count) {
                // Once the lottery count loads, the task is marked finished when it reaches max,
                // and the whole DailyTaskView refreshes.
                taskInfo.count = count;
                if (taskInfo.count >= taskInfo.max) {
                    taskInfo.task_status = 1;
                }
                taskView.refresh();
            }
        });
    }

    @Override
    public void onTaskReceive(LYTaskInfo taskInfo) {
        LYGameTaskManager.getInstance().showTaskRewardDialog(taskView.context, 2, taskInfo);
    }
}
