package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.withdraw.DailyTaskView;
import calmevex.withdraw.RewardVideoTaskListener;
import calmevex.withdraw.TaskActionListener;

/**
 * Today's daily tasks (DailyTaskView). Lottery tasks open the lottery, video tasks a reward video,
 * the others are done in the game; a finished task opens its reward.
 */
public class DailyTaskSignDialog extends LYBaseDialog {
    public static DailyTaskSignDialog instance;
    public TextView titleText;
    public LinearLayout container;
    public DailyTaskView taskView;

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            taskView.refresh();
        }
    };

    public DailyTaskSignDialog(final Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        titleText.setText("每日任务");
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
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_card_host, null);
        titleText = view.findViewById(R.id.tv_title);
        container = view.findViewById(R.id.ll_card_container);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onShow() {
        super.onShow();
        DialogStyle.register(mContext, updateReceiver, new IntentFilter("UPDATE_TASK_COUNT"));
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        DialogStyle.unregister(mContext, updateReceiver);
    }
}
