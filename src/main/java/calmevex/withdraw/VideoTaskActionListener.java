/*
 * Acts as the DailyTaskView callback for the video task. A click commits an event, then asks the
 * task manager to load and show a reward video using the view's context cast to Activity, and then
 * shows the task reward dialog at once. A receive opens only that reward dialog.
 */
package calmevex.withdraw;

import android.app.Activity;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

public class VideoTaskActionListener implements DailyTaskView.DailyTaskCallback {

    public final DailyTaskView taskView;

    public VideoTaskActionListener(DailyTaskView taskView) {
        this.taskView = taskView;
    }

    @Override
    public void onTaskClick(LYTaskInfo taskInfo) {
        LYEventCommit.commitEvent(taskView.context, LYEventCommit.event_qiandao, "点击_签到任务_观看视频");
        LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) taskView.context, 3, true, true);
        LYGameTaskManager.getInstance().showTaskRewardDialog(taskView.context, 2, taskInfo);
    }

    @Override
    public void onTaskReceive(LYTaskInfo taskInfo) {
        LYGameTaskManager.getInstance().showTaskRewardDialog(taskView.context, 2, taskInfo);
    }
}
