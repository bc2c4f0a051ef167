/*
 * Routes a tap on one daily task in the sign dialog by its task_type. Type 3 plays a reward video,
 * 8 opens gift dialog 5, 2 opens the lottery dialog, 1005 opens the new-user welfare dialog, and
 * any other type does nothing. Each handled type first logs a click event under the sign-in event
 * key.
 */
package calmevex.dialog;

import android.app.Activity;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.withdraw.SignDialog;

public class SignTaskClickListener implements View.OnClickListener {
    public final SignDialog.DailyTaskAdapter adapter;
    public final LYTaskInfo taskInfo;

    public SignTaskClickListener(SignDialog.DailyTaskAdapter taskAdapter, LYTaskInfo taskInfo) {
        this.adapter = taskAdapter;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onClick(View v) {
        switch (taskInfo.task_type) {
            //看视频
            case 3:

                LYEventCommit.commitEvent(adapter.signDialog.context, LYEventCommit.event_qiandao, "点击_签到任务_观看视频");
                LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) adapter.signDialog.context, 3, true, true);
                // refresh() runs as soon as the show call returns; it does not wait for the
                // video's outcome.
                adapter.signDialog.refresh();
                break;
            case 8:
                LYEventCommit.commitEvent(adapter.signDialog.context, LYEventCommit.event_qiandao, "点击_签到任务_下载APP");
                LYGameTaskManager.getInstance().showGiftDialog(adapter.signDialog.context, 5, null);
                adapter.signDialog.refresh();
                break;
            case 2:
                LYEventCommit.commitEvent(adapter.signDialog.context, LYEventCommit.event_qiandao, "点击_签到任务_大转盘");
                LotteryDialog.showDialog(
                        adapter.signDialog.context,
                        new LotteryDialog.LotteryCountCallback() {

                            @Override
                            public void onCountLoaded(int count) {
                                // The lottery dialog reports a count back here, and the task is
                                // marked done (status 1) once the count reaches max. With max 3, a
                                // count of 3 sets task_status to 1, while a count of 2 leaves the
                                // status as it was.
                                taskInfo.count = count;
                                if (taskInfo.count >= taskInfo.max) {
                                    taskInfo.task_status = 1;
                                }
                                // Both the task list and the sign dialog are redrawn so they show
                                // the new count.
                                adapter.notifyDataSetChanged();
                                adapter.signDialog.refresh();
                            }
                        }
                );
                break;
            case 1005: //新人红包
                LYEventCommit.commitEvent(adapter.signDialog.context, LYEventCommit.event_qiandao, "点击_签到任务_新人红包");
                // Unlike the other task types, no refresh follows this one.
                LYGameTaskManager.getInstance().showNewWelfare(adapter.signDialog.context, false);
                break;
            default:
                break;
        }
    }
}
