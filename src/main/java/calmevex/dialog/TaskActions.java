/*
 * Builds a dialog that lists tasks. customPanel shows the new-user progress text, takes the
 * manager's unused task list (or, when that is null, every task below its max) and binds it
 * through TaskAdapter. Each row button gets a TaskClickListener made from its holder and task.
 * handleTaskClick turns an action and a task into a toast, the page for that task type, or a task
 * commit followed by a redraw and the reward dialog. onDismissed clears the static instance and,
 * when newWelfare is set, opens the lottery dialog.
 */
package calmevex.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYNewUserTaskProgress;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-user welfare: the tasks still open today (the manager's unused list, else every task
 * below its max) with the time left. With newWelfare set, closing it leads on to the lottery.
 */
public class TaskActions extends LYBaseDialog {
    public static TaskActions instance;
    /**
     * Set by the caller and read only in onDismissed.
     */
    public boolean newWelfare;
    /**
     * Filled once in customPanel and not reloaded; the adapter reads rows from it by position.
     */
    public List<LYTaskInfo> tasks;
    public TaskAdapter adapter;

    public TaskActions(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_task_actions, null);
        LYNewUserTaskProgress progress = LYGameTaskManager.getInstance().getNewUserTaskProgress();
        ((TextView) view.findViewById(R.id.tv_desc)).setText(progress.desc + "  剩余" + progress.reward);
        tasks = LYGameTaskManager.getInstance().getUnusedTaskList();
        // Only a null list triggers the fallback, so an empty list from the manager shows no rows.
        // Example: a task with count 2 and max 3 is added, but one with count 3 and max 3 is not.
        if (tasks == null) {
            tasks = new ArrayList<>();
            for (LYTaskInfo info : LYGameTaskManager.getInstance().getTaskInfoMaps().values()) {
                if (info.count < info.max) {
                    tasks.add(info);
                }
            }
        }
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is kept in a field so that handleTaskClick can redraw after a commit.
        recycler.setAdapter(adapter = new TaskAdapter());
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /** action 0: the task is at its max; 1: go and do it. */
    public static void handleTaskClick(final TaskActions dialog, int action, final LYTaskInfo info) {
        final Context context = dialog.mContext;
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        // Action 0 only shows a toast, whatever the task type is.
        if (action == 0) {
            LYToastUtils.show(context, "该任务今日已完成");
        } else if (info.task_type == 2) {
            manager.showDailyLottery(context);
        } else if (info.task_type == 8) {
            manager.showGiftDialog(context, 5, null);
        } else if (info.task_type == 21) {
            // This cast and the one in the commit below need the dialog to be built on an
            // Activity.
            manager.showSurpriseRedPacket((Activity) context, null);
        } else if (info.task_type == 22) {
            manager.showInvitation(context, 1, false);
        } else if (info.task_type >= 23 && info.task_type <= 26) {
            com.jalbero.tasks.activity.LYTaskActivity.start(context, 1);
        } else {
            manager.commitTask((Activity) context, info.task_type, true, new OnSucceedListener() {
                @Override
                public void onSucceed() {
                    // The list is not rebuilt: rows redraw from the same task objects, so a row
                    // switches to the end image only if that object's count has reached its max.
                    dialog.adapter.notifyDataSetChanged();
                    LYGameTaskManager.getInstance().showLevelDialog(context, info.reward, false);
                }

                @Override
                public void onError(String msg) {
                    LYToastUtils.show(context, msg);
                }
            });
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        // With newWelfare set, closing the dialog leads on to the lottery.
        if (newWelfare) {
            LYGameTaskManager.getInstance().showLotteryDialog(mContext, null);
        }
    }

    public class TaskAdapter extends RecyclerView.Adapter<TaskViewHolder> {
        @NonNull
        @Override
        public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TaskViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ly_item_main_task, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
            LYTaskInfo info = tasks.get(position);
            // Example: name "签到" and reward 50 give "签到（+50红包券）".
            holder.titleText.setText(info.task_name + "（+" + info.reward + "红包券）");
            holder.progressBar.setMax(info.max);
            holder.progressBar.setProgress(info.count);
            holder.infoText.setText(info.count + "/" + info.max);
            // Example: count 3 of max 3 shows the end image; count 1 of 3 shows the go image, a
            // bar at 1 of 3 and "1/3".
            holder.actionButton.setImageResource(info.count >= info.max ? R.drawable.btn_task_end : R.drawable.btn_task_go);
            // A new listener on each bind holds the task at the current position, so a recycled
            // row does not keep an old task.
            holder.actionButton.setOnClickListener(new TaskClickListener(holder, info));
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets code that holds only a row holder reach its dialog.
         */
        public final TaskActions taskActions = TaskActions.this;
        public TextView titleText;
        public ProgressBar progressBar;
        public ImageView actionButton;
        public TextView infoText;

        public TaskViewHolder(@NonNull View view) {
            super(view);
            titleText = view.findViewById(R.id.item_title);
            progressBar = view.findViewById(R.id.item_progress);
            actionButton = view.findViewById(R.id.item_click);
            infoText = view.findViewById(R.id.tv_task_info);
        }
    }
}
