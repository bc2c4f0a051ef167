/*
 * Hosts the task list with two tab labels and a close control. customPanel builds the RecyclerView
 * without an adapter. A tab click colours the labels, points holder.adapter at that tab and
 * attaches it to the list. onUpdate, driven by UpdatingDialog's broadcast, refreshes the adapter's
 * rows. Nothing is listed until holder.adapter is set and a tab is clicked.
 */
package calmevex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.R;

/**
 * The task center with two tabs, achievements and daily tasks. The manager sets the list's
 * adapter in holder and then clicks a tab, which binds the adapter to that tab. The rows refresh
 * on every UPDATE_TASK_COUNT broadcast.
 */
public class TaskCenterDialog extends UpdatingDialog implements View.OnClickListener {
    public static TaskCenterDialog instance;
    public TaskHolder holder;
    public TextView firstTab;
    public TextView secondTab;

    public static class TaskHolder {
        public RecyclerView recyclerView;
        public TaskCenterAdapter adapter;
    }

    public TaskCenterDialog(Context context) {
        super(context);
    }

    @Override
    public void onUpdate() {
        if (holder.adapter != null) {
            holder.adapter.refresh();
        }
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_task_center, null);
        holder = new TaskHolder();
        holder.recyclerView = view.findViewById(R.id.recycler);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        firstTab = view.findViewById(R.id.first_tab);
        secondTab = view.findViewById(R.id.second_tab);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
            return;
        }
        // Any clicked view other than close counts as a tab: first_tab gives 1 and every other id
        // gives 2. The chosen label turns red and the other grey.
        int tab = v.getId() == R.id.first_tab ? 1 : 2;
        firstTab.setTextColor(Color.parseColor(tab == 1 ? "#FC483C" : "#666666"));
        secondTab.setTextColor(Color.parseColor(tab == 2 ? "#FC483C" : "#666666"));
        if (holder.adapter != null) {
            holder.adapter.setTab(tab);
            // The adapter is attached only when it differs from the current one, so a tab switch
            // does not reset the list; setTab has already reloaded and notified the rows.
            if (holder.recyclerView.getAdapter() != holder.adapter) {
                holder.recyclerView.setAdapter(holder.adapter);
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}
