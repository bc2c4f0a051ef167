package calmevex.dialog;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.withdraw.DailyTaskView;
import calmevex.withdraw.RewardVideoTaskListener;
import calmevex.withdraw.TaskActionListener;

/**
 * Today's daily tasks (DailyTaskView). Lottery tasks open the lottery, video tasks a reward video,
 * the others are done in the game; a finished task opens its reward.
 */
public class DailyTaskSignDialog extends CardHostDialog {
    public static DailyTaskSignDialog instance;
    public DailyTaskView taskView;

    public DailyTaskSignDialog(final Context context) {
        super(context, "每日任务");
        taskView = new DailyTaskView(context);
        DailyTaskView.DailyTaskCallback gameTask = new DailyTaskView.DailyTaskCallback() {
            @Override
            public void onTaskClick(LYTaskInfo info) {
                LYToastUtils.show(context, "返回游戏完成“" + info.task_name + "”即可领取奖励");
            }

            @Override
            public void onTaskReceive(LYTaskInfo info) {
                LYGameTaskManager.getInstance().showTaskRewardDialog(context, 2, info);
            }
        };
        // Each task of the view's map gets a row; the callback is chosen by the task's kind.
        for (Integer type : taskView.taskMap.keySet()) {
            if (type == 2 || type == 2004) {
                taskView.itemMap.put(type, new TaskActionListener(taskView));
            } else if (type == 3 || type == 2001) {
                taskView.itemMap.put(type, new RewardVideoTaskListener(taskView));
            } else {
                taskView.itemMap.put(type, gameTask);
            }
        }
        container.addView(taskView.view);
        taskView.refresh();
    }

    @Override
    public void onUpdate() {
        taskView.refresh();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}
