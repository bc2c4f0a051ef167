/*
 * Card for the money task: a header with taskItem's title and reward, and a one-row list whose
 * progress comes from the task manager's VIP task data. refresh fills the header, fetches the
 * current and next VIP task and rebinds the row, whose button opens the money task flow through
 * MoneyClickListener.
 */
package calmevex.withdraw;

import android.content.Context;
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
import com.jalbero.tasks.model.LYVipTaskInfo;

public class MoneyTaskView extends BaseTaskView {
    /**
     * Preferred over nextVipTask when the row is bound; either may be null.
     */
    public LYVipTaskInfo currentVipTask;

    public LYVipTaskInfo nextVipTask;

    public TextView titleView;

    public TextView rewardView;

    public MoneyAdapter adapter;

    public MoneyTaskView(Context context) {
        super(context);
        // Set after super returns, so createView, which runs inside the base constructor, sees the
        // tag from the base field initializer.
        tag = MoneyTaskView.class.getSimpleName();
    }

    @Override
    public void createView() {
        // Header and list views are stored here during the base constructor; none of these fields
        // has an initializer, so they are not reset afterwards.
        view = inflater.inflate(R.layout.ly_main_task_money_task_layout, null);
        titleView = view.findViewById(R.id.tv_title);
        rewardView = view.findViewById(R.id.tv_reward);
        RecyclerView moneyTaskList = view.findViewById(R.id.rv_money_task);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        moneyTaskList.setLayoutManager(layoutManager);
        adapter = new MoneyAdapter();
        moneyTaskList.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        // A null taskItem leaves the header as inflated but still reloads the row.
        if (taskItem != null) {
            titleView.setText(taskItem.title);
            // A reward of 0.5 is shown as 0.5元.
            rewardView.setText(new StringBuilder().append(taskItem.reward).append("元").toString());
        }
        currentVipTask = LYGameTaskManager.getInstance().getVipTaskInfo();
        nextVipTask = LYGameTaskManager.getInstance().getVipTaskProgress();
        // The adapter has a single row, so this rebinds just that row with the new data.
        adapter.notifyDataSetChanged();
    }

    public class MoneyAdapter extends RecyclerView.Adapter {

        // Owning view, reached from MoneyClickListener
        final MoneyTaskView taskView = MoneyTaskView.this;

        /**
         * Package-private; in this code only this card creates it.
         */
        MoneyAdapter() {
        }

        @Override
        public int getItemCount() {
            // Always one row, whatever the VIP data holds.
            return 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ly_item_main_task, parent, false);
            return new MoneyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MoneyViewHolder viewHolder = (MoneyViewHolder) holder;
            // The row title is fixed; only progress and button follow the data.
            viewHolder.titleText.setText("限时现金任务");
            // Current task first, then the next one; with neither, progress and text are not set
            // and the button shows go.
            if (currentVipTask != null) {
                viewHolder.progressBar.setMax(currentVipTask.max);
                viewHolder.progressBar.setProgress(currentVipTask.count);
                viewHolder.infoView.setText(new StringBuilder().append(currentVipTask.count).append("/").append(currentVipTask.max).toString());
                // Finished means max above zero and count at or past it: 3/3 and 4/3 are finished,
                // while 2/3 and 0/0 keep the go button enabled.
                if (currentVipTask.max > 0 && currentVipTask.max <= currentVipTask.count) {
                    viewHolder.actionButton.setImageResource(R.drawable.ic_task_finished);
                    viewHolder.actionButton.setEnabled(false);
                } else {
                    viewHolder.actionButton.setImageResource(R.drawable.btn_task_go);
                    viewHolder.actionButton.setEnabled(true);
                }
            } else if (nextVipTask != null) {
                viewHolder.progressBar.setMax(nextVipTask.max);
                viewHolder.progressBar.setProgress(nextVipTask.count);
                viewHolder.infoView.setText(new StringBuilder().append(nextVipTask.count).append("/").append(nextVipTask.max).toString());
                // Same finished rule as for the current task.
                if (nextVipTask.max > 0 && nextVipTask.max <= nextVipTask.count) {
                    viewHolder.actionButton.setImageResource(R.drawable.ic_task_finished);
                    viewHolder.actionButton.setEnabled(false);
                } else {
                    viewHolder.actionButton.setImageResource(R.drawable.btn_task_go);
                    viewHolder.actionButton.setEnabled(true);
                }
            } else {
                viewHolder.actionButton.setImageResource(R.drawable.btn_task_go);
                viewHolder.actionButton.setEnabled(true);
            }
            // The listener holds the adapter to reach the owning card's context.
            viewHolder.actionButton.setOnClickListener(new MoneyClickListener(this));
        }

        public class MoneyViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public ProgressBar progressBar;
            public ImageView actionButton;
            public TextView infoView;

            public MoneyViewHolder(@NonNull View view) {
                super(view);
                titleText = view.findViewById(R.id.item_title);
                progressBar = view.findViewById(R.id.item_progress);
                actionButton = view.findViewById(R.id.item_click);
                infoView = view.findViewById(R.id.tv_task_info);
            }
        }

    }
}
