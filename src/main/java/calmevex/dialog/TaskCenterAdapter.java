/*
 * Backs a RecyclerView of task rows. refresh copies the manager's extra-task map (tab 1) or its
 * achievement-task map (any other tab) into a list sorted by task_type. Each bound row shows the
 * name, the reward, a count/max progress bar and an action button. A click on the button goes
 * through onTaskClick, which picks the reward dialog, the lottery, a reward video or a toast from
 * the task's progress and type. The constructor calls setTab, so tasks is filled before the first
 * bind.
 */
package calmevex.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the task center. Tab 1 lists the achievement tasks (30xx, kept in the manager's extra
 * map), any other tab the daily tasks (20xx, kept in the achievement map). A finished task opens
 * its reward; lottery tasks open the lottery, video tasks a reward video, the rest are done in the
 * game.
 */
public class TaskCenterAdapter extends RecyclerView.Adapter<TaskCenterAdapter.TaskHolder> {
    public Context context;
    public int tab;
    public List<LYTaskInfo> tasks = new ArrayList<>();

    public TaskCenterAdapter(Context context, int tab) {
        this.context = context;
        setTab(tab);
    }

    public void setTab(int tab) {
        this.tab = tab;
        refresh();
    }

    /**
     * Rebuilds tasks as a fresh snapshot of the map's values. HashMap order is unspecified, so the
     * sort by task_type gives a fixed ascending order; for example, types 2004 and 2001 become
     * 2001, 2004. notifyDataSetChanged then rebinds every row, because any position may have
     * shifted.
     */
    public void refresh() {
        HashMap<Integer, LYTaskInfo> map = tab == 1 ? LYGameTaskManager.getInstance().getExtraTaskInfoMap()
                : LYGameTaskManager.getInstance().getAchievementTaskInfoMap();
        tasks.clear();
        tasks.addAll(map.values());
        Collections.sort(tasks, new Comparator<LYTaskInfo>() {
            @Override
            public int compare(LYTaskInfo a, LYTaskInfo b) {
                return Integer.compare(a.task_type, b.task_type);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * A task whose count has reached max opens the reward dialog first, whatever its type; only
     * unfinished tasks reach the type checks. The reward-video branch casts context to Activity,
     * so those types need an adapter built with an Activity context.
     */
    public void onTaskClick(LYTaskInfo info) {
        int type = info.task_type;
        if (info.count >= info.max) {
            LYGameTaskManager.getInstance().showTaskRewardDialog(context, 2, info);
        } else if (type == 2004 || type == 3005) {
            LYGameTaskManager.getInstance().showDailyLottery(context);
        } else if (type == 2001 || type == 3001 || type == 4001) {
            LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) context, type, false, true);
        } else {
            LYToastUtils.show(context, "返回游戏完成“" + info.task_name + "”即可领取奖励");
        }
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskHolder(LayoutInflater.from(context).inflate(R.layout.ly_item_main_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, int position) {
        final LYTaskInfo info = tasks.get(position);
        holder.titleText.setText(info.task_name + "（+" + info.reward + "红包券）");
        holder.progressBar.setMax(info.max);
        holder.progressBar.setProgress(info.count);
        holder.infoText.setText(info.count + "/" + info.max);
        // Status 1 shows the end image and disables the button. Otherwise the image follows
        // progress: 5 of max 5 shows receive, and 2 of 5 shows go. Enabled is set in both branches
        // because a recycled holder keeps its previous row's state.
        if (info.task_status == 1) {
            holder.actionButton.setImageResource(R.drawable.btn_task_end);
            holder.actionButton.setEnabled(false);
        } else {
            holder.actionButton.setImageResource(info.count >= info.max ? R.drawable.btn_task_receive : R.drawable.btn_task_go);
            holder.actionButton.setEnabled(true);
        }
        // A new listener on each bind captures this row's info; an old one would act on whatever
        // task the recycled holder showed before.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaskClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public static class TaskHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ProgressBar progressBar;
        public ImageView actionButton;
        public TextView infoText;

        public TaskHolder(@NonNull View view) {
            super(view);
            titleText = view.findViewById(R.id.item_title);
            progressBar = view.findViewById(R.id.item_progress);
            actionButton = view.findViewById(R.id.item_click);
            infoText = view.findViewById(R.id.tv_task_info);
        }
    }
}
