/*
 * Handles a tap on one daily-task row of SignDialog by task_type: 2 opens the lottery, 3 loads and
 * shows a reward video, 8 opens a gift dialog, and any other type does nothing. Each handled type
 * first commits a click event under LYEventCommit.event_qiandao, using the dialog context reached
 * through the adapter.
 */
package calmevex.withdraw;

import android.app.Activity;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.dialog.LotteryDialog;

public class DailyTaskClickListener implements View.OnClickListener {

    public final LYTaskInfo taskInfo;
    public final SignDialog.DailyTaskAdapter dailyTaskAdapter;

    public DailyTaskClickListener(SignDialog.DailyTaskAdapter dailyTaskAdapter, LYTaskInfo taskInfo) {
        this.dailyTaskAdapter = dailyTaskAdapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        switch (taskInfo.task_type) {
            case 2:
                LYEventCommit.commitEvent(dailyTaskAdapter.signDialog.context, LYEventCommit.event_qiandao, "点击_签到任务_大转盘");
                LotteryDialog.showDialog(dailyTaskAdapter.signDialog.context, new LotteryDialog.LotteryCountCallback() {
                    @Override
                    public void onCountLoaded(int count) {
                        taskInfo.count = count;
                        if (taskInfo.count >= taskInfo.max) {
                            taskInfo.task_status = 1;
                        }
                        dailyTaskAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 3:
                LYEventCommit.commitEvent(dailyTaskAdapter.signDialog.context, LYEventCommit.event_qiandao, "点击_签到任务_观看视频");
                // The context is cast to Activity, so this path needs the dialog to have been
                // built with an Activity.
                LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) dailyTaskAdapter.signDialog.context, 3, true, true);
                break;
            case 8:
                LYEventCommit.commitEvent(dailyTaskAdapter.signDialog.context, LYEventCommit.event_qiandao, "点击_签到任务_下载APP");
                LYGameTaskManager.getInstance().showGiftDialog(dailyTaskAdapter.signDialog.context, 5, null);
                break;
        }
    }
}
