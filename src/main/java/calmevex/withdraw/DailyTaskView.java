/*
 * Shows achievement tasks from the task manager as a vertical list. taskMap is a copy of the
 * manager's achievement map, refilled by updateTaskMap on create and on each refresh. Rows follow
 * the keys of itemMap: each position picks a key, parses it as an int and looks up the task in
 * taskMap to bind its name, count/max progress and action button. Button clicks go to a
 * TaskCallbackClickListener built from the adapter and that task.
 */
package calmevex.withdraw;

import android.content.Context;
import android.util.Log;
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
import com.jalbero.tasks.model.LYTaskInfo;

import java.util.HashMap;

public class DailyTaskView extends BaseTaskView {

    /**
     * Left without an initializer: createView fills it while the base constructor runs, and an
     * initializer would then replace the filled map.
     */
    public HashMap<Integer, LYTaskInfo> taskMap;
    public RecyclerView recyclerView;
    /**
     * Initialized only after createView has run, since subclass field initializers follow the base
     * constructor.
     */
    public HashMap<Integer, DailyTaskCallback> itemMap = new HashMap();
    public HashMap<Integer, DailyTaskCallback> listenerMap = new HashMap();

    public DailyTaskView(Context context) {
        super(context);
    }

    @Override
    public void createView() {
        view = inflater.inflate(R.layout.ly_view_daily_tasks, null);
        recyclerView = view.findViewById(R.id.rv_daily_tasks);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DailyAdapter();
        recyclerView.setAdapter(adapter);
        updateTaskMap();
    }

    @Override
    public void refresh() {
        updateTaskMap();
        adapter.refreshItems();
    }

    /**
     * Set in createView; it has no initializer for the same reason as taskMap.
     */
    public DailyAdapter adapter;

    public final void updateTaskMap() {
        if (taskMap == null) {
            taskMap = new HashMap<>();
        } else {
            // Cleared and refilled in place, so tasks the manager no longer has disappear while
            // the map object stays the same.
            taskMap.clear();
        }
        taskMap.putAll(LYGameTaskManager.getInstance().getAchievementTaskInfoMap());
        Log.d(tag, "updateMaps: " + taskMap);
    }

    public class DailyAdapter extends RecyclerView.Adapter {
        public final DailyTaskView taskView = DailyTaskView.this;

        public void refreshItems() {
            updateTaskMap();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The row count comes from itemMap, not taskMap; binding relies on each itemMap key
            // being present in taskMap.
            return itemMap.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ly_item_main_task, parent, false);
            return new DailyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DailyViewHolder viewHolder = (DailyViewHolder) holder;
            // Rows follow the key set's iteration order, which HashMap does not define; the key
            // array is rebuilt on every bind.
            final Object[] objects = itemMap.keySet().toArray();
            final LYTaskInfo info = taskMap.get(Integer.parseInt(objects[position].toString()));
            viewHolder.titleText.setText(info.task_name + "");
            viewHolder.progressBar.setMax(info.max);
            viewHolder.progressBar.setProgress(info.count);
            // For count 3 and max 10 this shows 3/10.
            viewHolder.infoView.setText(new StringBuilder().append(info.count).append("/").append(info.max).toString());
            // Status 1 means ended and disables the button. Otherwise a count at or past max shows
            // receive: 5/5 and 6/5 show receive, while 4/5 shows go.
            if (info.task_status == 1) {
                viewHolder.actionButton.setImageResource(R.drawable.btn_task_end);
                viewHolder.actionButton.setEnabled(false);
            } else {
                if (info.count >= info.max) {
                    viewHolder.actionButton.setImageResource(R.drawable.btn_task_receive);
                    viewHolder.actionButton.setEnabled(true);
                } else {
                    viewHolder.actionButton.setImageResource(R.drawable.btn_task_go);
                    viewHolder.actionButton.setEnabled(true);
                }
            }
            // A new listener on each bind, so a recycled row acts on the task it now shows.
            viewHolder.actionButton.setOnClickListener(new TaskCallbackClickListener(this, info));
        }

        public class DailyViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public ProgressBar progressBar;
            public ImageView actionButton;
            public TextView infoView;

            public DailyViewHolder(@NonNull View view) {
                super(view);
                titleText = view.findViewById(R.id.item_title);
                progressBar = view.findViewById(R.id.item_progress);
                actionButton = view.findViewById(R.id.item_click);
                infoView = view.findViewById(R.id.tv_task_info);
            }

        }
    }

    /**
     * Callbacks stored under the same integer keys as taskMap, each given the task's info.
     */
    public interface DailyTaskCallback {

        void onTaskClick(LYTaskInfo info);

        void onTaskReceive(LYTaskInfo info);
    }
}
