/*
 * Lists retained-install ad apps in a RecyclerView, and each row can expand into four follow-up
 * tasks (ids 23 to 26) showing reward, time window and done state. Tapping a task's button records
 * the app and task id on the fragment, then opens the app if it is installed or otherwise starts
 * ApkInstallTask. A package-added receiver marks the app installed, stores its install time and
 * resets openTime. onResume then launches the app, and once the user returns at least 10 seconds
 * after the launch, it requests that task's reward. retainedAd, taskId and openTime are the state
 * shared by the task adapter, the receiver and onResume.
 */
package com.jalbero.tasks.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragment;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import calmevex.ad.RetainedAd;
import calmevex.callback.AdFragmentHolder;
import calmevex.callback.AdResultCallback;
import calmevex.callback.ApkInstallTask;
import calmevex.callback.RetryClickListener;
import calmevex.report.AdTaskReporter;
import calmevex.reward.RewardVideoRequest;
import calmevex.util.TextFormatter;

public class LYRetainedAdFragment extends LYBaseFragment {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ProgressBar progressBar;
    public RetainedAdAdapter adapter;
    public ProgressDialog progressDialog;
    /**
     * Guards the one-time setup in onCreateView, so the receiver, views, adapter and first load
     * happen only once per fragment instance.
     */
    public boolean receiverRegistered = false;
    /**
     * Kept across onCreateView calls, so a recreated view reuses the same tree and loaded data.
     */
    public View contentView;
    /**
     * Taken from the "pos" argument (default 0) and passed to AdTaskReporter.loadRetainedAds.
     */
    public int position;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.ly_fragment_retained_ad, container, false);
        }
        if (getArguments() != null) {
            position = getArguments().getInt("pos", 0);
        }
        // A reused contentView may still be attached to its old container, and adding a view that
        // already has a parent throws. The old parent's children are therefore cleared, which
        // removes every child there and not only this view.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (null != parent) {
            parent.removeAllViewsInLayout();
        }

        if (!receiverRegistered) {
            receiverRegistered = true;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            // Listens for ACTION_PACKAGE_ADDED with the "package" scheme, so the intent data
            // carries the installed package name. onDestroy unregisters it.
            context.registerReceiver(packageReceiver, intentFilter);

            progressBar = contentView.findViewById(R.id.loading_progressbar);
            emptyView = contentView.findViewById(R.id.tv_empty);
            // The retry listener is only reachable when the empty view is enabled, which loadAds
            // does on errors but not on an empty result.
            emptyView.setOnClickListener(new RetryClickListener(LYRetainedAdFragment.this));

            recyclerView = contentView.findViewById(R.id.rv_ads);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // AdFragmentHolder wraps this fragment. The task adapter casts the listener back to it
            // to reach retainedAd, taskId and openTime.
            adapter = new RetainedAdAdapter(context, new AdFragmentHolder(LYRetainedAdFragment.this));
            recyclerView.setAdapter(adapter);
            loadAds();
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != retainedAd) {
            // openTime 0 means the app has not yet been launched for this task, for example right
            // after the package receiver saw the install. The first resume then launches it and
            // starts the clock.
            if (openTime == 0) {
                LYPackageUtils.openApp(context, retainedAd.packageName);
                openTime = System.currentTimeMillis();
            } else {
                // Returning at least 10,000 ms after the launch qualifies. For example, a launch
                // at t and a resume at t+12 s goes on to the reward check, while a resume at t+6 s
                // shows the too-short toast and drops the task.
                if (System.currentTimeMillis() - openTime >= 10 * 1000) {//时间超过10s
                    // If the app is not installed at this point, nothing happens and the pending
                    // task is kept.
                    if (LYPackageUtils.isInstall(context, retainedAd.packageName)) {
                        if (taskId != -1){
                            if (retainedAd != null){
                                LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskId);
                                // A reward is requested only while the task's count is below max.
                                // Otherwise the task is dropped after the used-up toast.
                                if (taskInfo != null && taskInfo.count < taskInfo.max){
                                    // userIndex combines the "retained_" prefix, the package
                                    // name, the task id and the user id.
                                    String userIndex = TextFormatter.appendAndBuild(TextFormatter.startBuilder("retained_").append(retainedAd.packageName).append(taskId), LYGameTaskManager.getInstance().getUserInfo().user_id);
                                    // The result is handled by an AdResultCallback bound to this
                                    // fragment. The 0 argument is passed as is.
                                    new RewardVideoRequest(context).requestReward(taskId, userIndex, 0, new AdResultCallback(LYRetainedAdFragment.this));
                                }else {
                                    LYToastUtils.show(context, "今日任务次数已用完");
                                    retainedAd = null;
                                    taskId = -1;
                                }
                            }
                        }
                    }
                } else {
                    LYToastUtils.show(context, "时间不足10秒");
                    retainedAd = null;
                    taskId = -1;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册广播
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // for example when onCreateView never ran, so the call is wrapped.
            context.unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdTaskReporter.loadRetainedAds runs in doInBackground for this fragment's position. Its
     * result goes to onFinish and any thrown error to onError, and both hide the progress bar.
     */
    public final void loadAds() {
        LYRxJavaUtil.run(new LYRxJavaUtil.OnRxAndroidListener() {
            @Override
            public Object doInBackground() {
                return AdTaskReporter.loadRetainedAds(context, position);
            }

            @Override
            public void onFinish(Object o) {
                List<RetainedAd> ads = (List<RetainedAd>) o;
                progressBar.setVisibility(View.GONE);
                // On an empty list the message is shown with the view disabled, so tapping does
                // not retry. On error it is enabled, so RetryClickListener can reload.
                if (0 == ads.size()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("当前没有任务，观看视频广告并点击下载可开启限时任务");
                    emptyView.setEnabled(false);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter's list object is refilled in place, and the package receiver
                    // later searches this same list.
                    adapter.ads.clear();
                    adapter.ads.addAll(ads);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex) {
                LYLog.d(tag, ex.getMessage());
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.network_error_retry);
                emptyView.setEnabled(true);
            }
        });
    }

    /**
     * Outer list adapter. selectedPosition is the single expanded row (-1 for none), and
     * rewardTotal is the sum of the rewards for tasks 23 to 26, shown on every row.
     */
    public static class RetainedAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public int rewardTotal;
        public AdapterListener listener;
        public List<RetainedAd> ads = new ArrayList<>();
        public int selectedPosition = -1;

        public RetainedAdAdapter(Context context, AdapterListener listener) {
            this.context = context;
            this.listener = listener;
            rewardTotal = 0;
            // The sum is computed once at construction, and missing tasks add nothing. For
            // example, rewards 100, 50, 50 and 100 give 300.
            for (int i : new int[]{23, 24, 25, 26}) {
                LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(i);
                if (null != taskInfo) {
                    rewardTotal += taskInfo.reward;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.ly_item_retained_ad, parent, false);
            AdViewHolder viewHolder = new AdViewHolder(contentView);
            viewHolder.detailButton = contentView.findViewById(R.id.btn_detail);
            viewHolder.name = contentView.findViewById(R.id.tv_name);
            viewHolder.coin = contentView.findViewById(R.id.tv_coin);
            viewHolder.icon = contentView.findViewById(R.id.iv_icon);
            viewHolder.tasksList = contentView.findViewById(R.id.rv_tasks);
            viewHolder.divider = contentView.findViewById(R.id.divider);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // The last row hides its divider.
            if (position == ads.size() - 1) {
                adHolder.divider.setVisibility(View.GONE);
            } else {
                adHolder.divider.setVisibility(View.VISIBLE);
            }
            RetainedAd adInfo = ads.get(position);
            adHolder.icon.setImageBitmap(adInfo.icon);
            adHolder.name.setText(adInfo.appName);
            TextFormatter.setTextWithValue(TextFormatter.startBuilder("+"), rewardTotal, adHolder.coin);

            // Only the selected row gets a nested TaskAdapter. Each bind creates a new adapter and
            // layout manager for it.
            if (selectedPosition == position) {
                adHolder.tasksList.setVisibility(View.VISIBLE);
                adHolder.tasksList.setHasFixedSize(true);
                adHolder.tasksList.setLayoutManager(new LinearLayoutManager(context));
                adHolder.tasksList.setAdapter(new TaskAdapter(context, adInfo));
            } else {
                adHolder.tasksList.setVisibility(View.GONE);
            }

            // Tapping the expanded row collapses it, and tapping another row expands that one and
            // collapses the previous one, since there is only one selectedPosition.
            // notifyDataSetChanged then rebinds every row.
            adHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // in this case, it is always unique for every item.
            return position;
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        public static class AdViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView coin;
            public TextView detailButton;
            public RecyclerView tasksList;
            public View divider;

            public AdViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Rows for one app's four tasks, built again each time that app's row is bound while
         * expanded.
         */
        public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            public Context context;
            /**
             * Parallel arrays: taskIds[i] is the task id for taskLabels[i]. Keep them the same
             * length, since getItemCount uses taskLabels.
             */
            public int[] taskIds = {23, 24, 25, 26};
            public String[] taskLabels = {"首次激活", "次日启动", "3日启动", "7日启动"};
            public RetainedAd adInfo;

            public TaskAdapter(Context context, RetainedAd adInfo) {
                this.context = context;
                this.adInfo = adInfo;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.ly_item_retained_task, parent, false);
                TaskViewHolder viewHolder = new TaskViewHolder(contentView);
                viewHolder.name = contentView.findViewById(R.id.tv_name);
                viewHolder.time = contentView.findViewById(R.id.tv_time);
                viewHolder.coin = contentView.findViewById(R.id.tv_coin);
                viewHolder.openButton = contentView.findViewById(R.id.btn_open);
                viewHolder.doneView = contentView.findViewById(R.id.tv_done);
                viewHolder.divider = contentView.findViewById(R.id.divider);

                return viewHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                TaskViewHolder viewHolder = (TaskViewHolder) holder;
                if (position == getItemCount() - 1) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
                viewHolder.name.setText(taskLabels[position]);
                // Progress is looked up by AdTaskReporter for this app and the task id at the same
                // index.
                RetainedAd.Progress progress = AdTaskReporter.getTaskProgress(adInfo, taskIds[position]);
                // progress.reward is shown as the coin amount, and startTime and endTime
                // as the task's start and end times.
                TextFormatter.setTextWithValue(TextFormatter.startBuilder("+"), progress.reward, viewHolder.coin);
                viewHolder.time.setText(TextFormatter.startBuilder("任务时间：").append(LYDateUtils.parseLongTime(progress.startTime)).append(" ~ ").append(LYDateUtils.parseLongTime(progress.endTime)).toString());
                // done shows the done label. Otherwise the button is enabled only when available
                // is true.
                if (progress.done) {
                    viewHolder.doneView.setVisibility(View.VISIBLE);
                    viewHolder.openButton.setVisibility(View.GONE);
                } else {
                    viewHolder.doneView.setVisibility(View.GONE);
                    viewHolder.openButton.setVisibility(View.VISIBLE);
                    viewHolder.openButton.setEnabled(progress.available);
                    viewHolder.openButton.setText(progress.available ? "启动" : "未开始");
                    viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast expects the listener to be an AdFragmentHolder, which is
                            // what the fragment passes. Any other AdapterListener would throw
                            // ClassCastException.
                            if (null != listener) {
                                // 记录当前任务，已安装则直接启动，否则先加载
                                AdFragmentHolder fragmentHolder = (AdFragmentHolder) listener;
                                LYRetainedAdFragment fragment = fragmentHolder.fragment;
                                // The task state is written before launching, so onResume and the
                                // package receiver know which app and task to act on.
                                fragment.retainedAd = adInfo;
                                fragment.taskId = taskIds[position];
                                if (LYPackageUtils.isInstall(fragment.context, adInfo.packageName)) {
                                    // Already installed: the app opens now and openTime starts the
                                    // 10-second window checked in the next onResume.
                                    LYPackageUtils.openApp(fragment.context, adInfo.packageName);
                                    fragment.openTime = System.currentTimeMillis();
                                } else {
                                    // Not installed: a loading dialog is stored on the fragment
                                    // while ApkInstallTask runs with the same holder. openTime is
                                    // left unchanged.
                                    fragment.progressDialog = new ProgressDialog(fragment.context);
                                    fragment.progressDialog.setMessage("加载中");
                                    fragment.progressDialog.show();
                                    LYRxJavaUtil.run(new ApkInstallTask(fragmentHolder));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public long getItemId(int position) {
                // in this case, it is always unique for every item.
                return position;
            }

            @Override
            public int getItemCount() {
                // The row count comes from taskLabels, so taskIds must have at least as many
                // entries.
                return taskLabels.length;
            }

            public class TaskViewHolder extends RecyclerView.ViewHolder {
                public TextView name;
                public TextView time;
                public TextView coin;
                public TextView openButton;
                public TextView doneView;
                public View divider;

                public TaskViewHolder(View itemView) {
                    super(itemView);
                }
            }
        }

        public interface AdapterListener {

        }
    }

    /**
     * The app chosen by the last task tap. Null means no task is pending, and onResume then does
     * nothing.
     */
    public RetainedAd retainedAd;
    /**
     * Set to -1 when a task is dropped, and reward requests are skipped while it is -1.
     */
    public int taskId;
    /**
     * Milliseconds at the last launch. 0 means the next onResume must launch the app first.
     */
    public long openTime;


    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();

                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    //根据intent得到包名
                    String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
                    LYLog.i(tag, "action: " + action + "_packageName=" + packageName);
                    // Only the install of the pending task's app is handled. Installs of other
                    // packages are logged and ignored.
                    if (null != retainedAd && retainedAd.packageName.equals(packageName)) {
                        RetainedAd adInfo = null;
                        // The matching entry in the adapter's list is updated so the row reflects
                        // the install. If the app is not in the list, nothing changes.
                        for (RetainedAd ad : adapter.ads) {
                            if (ad.packageName.equals(packageName)) {
                                adInfo = ad;
                                break;
                            }
                        }
                        if (null != adInfo) {
                            LYLog.i(tag, adInfo.appName + "is installed");
                            // The install time is stored only once: installTime 0 means it has not
                            // been recorded yet. Server time (webTime) is used.
                            if (adInfo.installTime == 0) {
                                long time = LYGameTaskManager.getInstance().webTime;
                                adInfo.installTime = time;
                                // The time is saved through AdTaskReporter under the pending ad's
                                // app name.
                                AdTaskReporter.saveInstallTime(LYRetainedAdFragment.this.context, retainedAd.appName, time);
                            }
                            adInfo.installed = true;
                            adapter.notifyDataSetChanged();
                            // Resetting openTime makes the next onResume launch the newly
                            // installed app and start the 10-second window.
                            openTime = 0;
                        }
                    }
                }
            }
        }
    };
}
