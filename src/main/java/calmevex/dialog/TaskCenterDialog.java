package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

/**
 * The task center with two tabs, daily tasks and achievements. The manager sets the list's
 * adapter in holder and then clicks a tab, which binds the adapter to that tab. The rows refresh
 * on every UPDATE_TASK_COUNT broadcast.
 */
public class TaskCenterDialog extends LYBaseDialog implements View.OnClickListener {
    public static TaskCenterDialog instance;
    public TaskHolder holder;
    public TextView firstTab;
    public TextView secondTab;

    public static class TaskHolder {
        public RecyclerView recyclerView;
        public TaskCenterAdapter adapter;
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (holder.adapter != null) {
                holder.adapter.refresh();
            }
        }
    };

    public TaskCenterDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        DialogStyle.apply(this);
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
        int tab = v.getId() == R.id.first_tab ? 1 : 2;
        firstTab.setTextColor(Color.parseColor(tab == 1 ? "#FC483C" : "#666666"));
        secondTab.setTextColor(Color.parseColor(tab == 2 ? "#FC483C" : "#666666"));
        if (holder.adapter != null) {
            holder.adapter.setTab(tab);
            if (holder.recyclerView.getAdapter() != holder.adapter) {
                holder.recyclerView.setAdapter(holder.adapter);
            }
        }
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
