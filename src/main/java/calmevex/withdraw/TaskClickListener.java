/*
 * Starts the action behind a task row's go button, chosen by task type, and logs a click event
 * first. Type 2 opens the lottery dialog, type 8 the gift dialog and type 3 a reward video; any
 * other type does nothing.
 */
package calmevex.withdraw;

import android.app.Activity;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.dialog.LotteryDialog;

public class TaskClickListener implements View.OnClickListener {

    public final DailySignTaskView.DailyTaskAdapter adapter;
    public final LYTaskInfo taskInfo;

    public TaskClickListener(DailySignTaskView.DailyTaskAdapter adapter, LYTaskInfo taskInfo) {
        this.adapter = adapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View view) {
        switch (this.taskInfo.task_type) {
            case 2:
                LYEventCommit.commitEvent(this.adapter.dailySignTaskView.context, LYEventCommit.event_qiandao, "点击_签到任务_大转盘");
                // The callback writes the new count into the row's LYTaskInfo, which is the same
                // object held in the adapter's list, and marks it done once count reaches max; it
                // then only redraws the list.
                LotteryDialog.showDialog(this.adapter.dailySignTaskView.context, new LotteryDialog.LotteryCountCallback() {
                    @Override
                    public void onCountLoaded(int count) {
                        taskInfo.count = count;
                        if (taskInfo.count >= taskInfo.max) {
                            taskInfo.task_status = 1;
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
                return;
            case 8:
                LYEventCommit.commitEvent(this.adapter.dailySignTaskView.context, LYEventCommit.event_qiandao, "点击_签到任务_下载APP");
                LYGameTaskManager.getInstance().showGiftDialog(this.adapter.dailySignTaskView.context,
                        5, null);
                return;
            case 3:
                LYEventCommit.commitEvent(this.adapter.dailySignTaskView.context, LYEventCommit.event_qiandao, "点击_签到任务_观看视频");
                // The view's context is cast to Activity, so this row must be shown inside an
                // Activity or the cast throws ClassCastException.
                LYGameTaskManager.getInstance().loadAndShowRewardVideo(((Activity) this.adapter.dailySignTaskView.context), 3, true, true);
        }

    }
}
