/*
 * Shows a full-screen, non-cancelable dialog with a list of task cards built from main task info,
 * plus a cash total, a countdown to midnight and an ad slot. onShow either builds the cards from
 * the cached info or loads that info from the task manager. buildTasks turns each item into a card
 * by its type and keeps both a field per card type and the list of displayed cards; releaseTasks
 * tears these down before each rebuild and on dismiss. Two receivers, registered in onShow and
 * unregistered in onDismissed, refresh the cards on a count-update broadcast and pass newly
 * installed package names to the install card. Card callbacks either move the hand guide or start
 * a silent reload.
 */
package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnMainTaskUpdateCallback;
import com.jalbero.tasks.model.MainTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calmevex.ad.AdPreloader;
import calmevex.ad.DownloadAdHolder;
import calmevex.util.StatusBarUtils;
import calmevex.withdraw.BaseTaskView;
import calmevex.withdraw.DailySignTaskView;
import calmevex.withdraw.DailyWithdrawalTask;
import calmevex.withdraw.FirstWithdrawTaskView;
import calmevex.withdraw.MoneyTaskView;
import calmevex.withdraw.UpdateTaskCard;
import calmevex.withdraw.VipWithdrawView;

public class MainTaskDialog extends LYBaseDialog implements View.OnClickListener, BaseTaskView.Callback {
    /**
     * Set back to null when the dialog is dismissed.
     */
    public static MainTaskDialog instance;

    public View taskLayout, errorLayout;
    public Chronometer countdown;
    public TextView cashText;
    public ProgressBar loadingProgress;
    public LinearLayout taskContainer;
    /**
     * Data the cards are built from: read from the task manager's cache when the panel is created,
     * and replaced by each successful load.
     */
    public MainTaskInfo taskInfo;

    public DownloadAdHolder adLoader;

    public FirstWithdrawTaskView firstWithdrawTask;
    public DailySignTaskView dailySignTask;
    public DailyWithdrawalTask withdrawTask;
    public VipWithdrawView vipWithdrawTask;
    public MoneyTaskView moneyTask;
    public UpdateTaskCard installTask;
    public ViewGroup adContainer;

    /**
     * When true at dismissal, the daily sign dialog is opened right after this one closes.
     */
    public boolean dailySignPending;
    /**
     * Holds only the cards actually added to the container, in display order. It is null before
     * the first build and after releaseTasks, and showGuide relies on that to do nothing.
     */
    public List<BaseTaskView> subTasks;

    /**
     * A centered, wrap-content dialog over a translucent background. On Lollipop and above the
     * status bar is made transparent and drawn over. Back presses and outside touches cannot close
     * it, so only the close button dismisses it.
     */
    public MainTaskDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    @Override
    public View customPanel() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_main_task_new, null);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        cashText = rootView.findViewById(R.id.tv_cashed);
        taskLayout = rootView.findViewById(R.id.ll_task_layout);
        loadingProgress = rootView.findViewById(R.id.loading_progressbar);
        errorLayout = rootView.findViewById(R.id.ll_error_page_layout);
        errorLayout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTaskInfo(true);
            }
        });
        // The title depends on account age by the server clock. More than 24 hours after creation
        // shows the daily withdrawal title, otherwise the limited-time one; e.g. an account
        // created at 10:00 still gets the limited-time title at 09:59 the next day.
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            long createTime = AdPreloader.parseTime(LYGameTaskManager.getInstance().getUserInfo().create_time);
            long webTime = LYGameTaskManager.getWebTime();
            if (webTime > createTime + 1000 * 60 * 60 * 24) {
                tvTitle.setText("每日提现");
            } else {
                tvTitle.setText("限时福利");
            }
        }

        // The banner compares calendar dates, not elapsed time, and uses the device clock rather
        // than server time. An account created today gets the first banner; any earlier day gets
        // the second.
        ImageView topBanner = rootView.findViewById(R.id.ic_top_banner);
        if (topBanner != null) {
            long createTime = AdPreloader.parseTime(LYGameTaskManager.getInstance().getUserInfo().create_time);
            if (AdPreloader.formatDate(createTime).equals(AdPreloader.formatDate(System.currentTimeMillis()))) {
                topBanner.setBackgroundResource(R.drawable.newtask_head);
            } else {
                topBanner.setBackgroundResource(R.drawable.newtask_head_2);
            }
        }

        countdown = rootView.findViewById(R.id.chronometer);
        // Shows the time left until the next midnight of the server clock.
        countdown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long webTime = LYGameTaskManager.getWebTime();
                Calendar time = Calendar.getInstance();
                // Adding a day and then zeroing the time fields gives the start of the next day in
                // the device time zone. E.g. a server time of 22:30:15 gives a diff of 5385
                // seconds, shown as 01:29:45. Under an hour the hours part is dropped, so 309
                // seconds shows as 05:09.
                time.setTimeInMillis(webTime + 1000 * 60 * 60 * 24);
                time.set(Calendar.HOUR_OF_DAY, 0);
                time.set(Calendar.MINUTE, 0);
                time.set(Calendar.MILLISECOND, 0);
                time.set(Calendar.SECOND, 0);
                long diff = time.getTimeInMillis() - webTime;
                diff /= 1000;

                long hour = diff / 3600;
                long minute = (diff % 3600) / 60;
                long second = diff % 60;
                chronometer.setText((hour == 0 ? "" : hour < 10 ? ("0" + hour + ":") : (hour + ":")) +
                        ((minute < 10 ? "0" + minute + ":" : minute + ":")) +
                        (second < 10 ? "0" + second : second + ""));
            }
        });
        countdown.start();

        View contentLayout = rootView.findViewById(R.id.content_layout);
        // The content is sized to the full device width and height, even though the window itself
        // wraps its content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = LYDeviceUtils.getDeviceWidth(mContext);
        layoutParams.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentLayout.setLayoutParams(layoutParams);
        taskContainer = rootView.findViewById(R.id.ll_main_task_container);

        // If this is null, onShow loads the info behind the spinner instead of building the cards
        // straight away.
        taskInfo = LYGameTaskManager.getInstance().getMainTaskInfo();
        adContainer = rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    /**
     * Drops every card reference and the displayed list. It first stops the hand animations, the
     * first-withdraw blink messages and the install card's timer, so none of them keeps running.
     * Container views are not removed here; buildTasks removes them itself before calling this.
     */
    public final void releaseTasks() {
        if (subTasks != null) {
            subTasks.clear();
            subTasks = null;
        }
        if (firstWithdrawTask != null) {
            firstWithdrawTask.stopHandAnimation();
            firstWithdrawTask.blinkHandler.removeMessages(0);
            firstWithdrawTask = null;
        }
        if (dailySignTask != null) {
            dailySignTask.stopHandAnimation();
            dailySignTask = null;
        }
        if (withdrawTask != null) {
            withdrawTask = null;
        }
        if (vipWithdrawTask != null) {
            vipWithdrawTask = null;
        }
        if (moneyTask != null) {
            moneyTask = null;
        }

        if (installTask != null) {
            installTask.stopHandAnimation();
            if (installTask.timer != null) {
                installTask.timer.stop();
            }
            installTask = null;
        }
    }

    /**
     * Returns new params for each card: full width, wrap height and a 5dp gap below.
     */
    public final LinearLayout.LayoutParams createItemParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = LYDeviceUtils.dip2px(mContext, 5.0F);
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        try {
            mContext.unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mContext.unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adLoader != null) {
            adLoader.release();
        }

        if (countdown != null) {
            countdown.stop();
        }
        // Releasing the cards also nulls subTasks, so a guide call still pending from buildTasks
        // returns without touching any card.
        releaseTasks();
        if (dailySignPending) {
            LYGameTaskManager.getInstance().showDailySignDialog(mContext);
        }
        instance = null;
    }

    @Override
    public void onShow() {
        // Cached info is shown at once; without it, the spinner shows while the info loads.
        super.onShow();
        if (taskInfo != null) {
            buildTasks();
        } else {
            loadTaskInfo(true);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_TASK_COUNT");
        try {
            mContext.registerReceiver(updateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Package-added broadcasts carry the name as "package:" data, so the filter needs the
        // package scheme to match them.
        IntentFilter installedFilter = new IntentFilter();
        installedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        installedFilter.addDataScheme("package");
        mContext.registerReceiver(packageReceiver, installedFilter);

        // The ad is requested on every show, and again after each update broadcast and each
        // refresh, reusing one holder.
        showAd();
        LYEventCommit.commitEvent(mContext, LYEventCommit.event_main_task, "主线任务打开");
    }

    /**
     * Refreshes every card object that exists, including cards that were built but filtered out of
     * the container. The install card is not refreshed here.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null) {
                LYLog.d("LYNewMainTaskDialog", "action: " + action);
            }
            if ("UPDATE_TASK_COUNT".equals(action)) {
                if (firstWithdrawTask != null) {
                    firstWithdrawTask.refresh();
                }

                if (dailySignTask != null) {
                    dailySignTask.refreshTaskProgress();
                }

                if (withdrawTask != null) {
                    withdrawTask.refresh();
                }

                if (vipWithdrawTask != null) {
                    vipWithdrawTask.refresh();
                }

                if (moneyTask != null) {
                    // Every broadcast, as the cash count loaded after a claim comes with the last one.
                    moneyTask.refresh();
                }

                // A refresh can change which cards are enabled, so the guide is placed again
                // afterwards.
                showAd();
                showGuide();
            }
        }
    };

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null) {
                LYLog.i("LYNewMainTaskDialog", "action: " + action);
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // The scheme-specific part of the data URI is the bare package name, e.g.
                // package:com.example.app gives com.example.app. The install card receives it even
                // if it was built but left out of the container.
                String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
                if (!TextUtils.isEmpty(packageName) && installTask != null) {
                    installTask.onPackageInstalled(packageName);
                }
            }
        }
    };

    /**
     * With showLoading false, as from onRefresh, the current cards stay visible until the result
     * arrives. An error switches to the error page in either case.
     */
    public final void loadTaskInfo(boolean showLoading) {
        if (showLoading) {
            taskLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }
        LYGameTaskManager.getInstance().loadMainTaskInfo(mContext, new OnMainTaskUpdateCallback() {
            @Override
            public void onError() {
                taskLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSucceed(MainTaskInfo info) {
                // Success always ends in a full rebuild of the cards from the new info.
                taskInfo = info;
                MainTaskDialog.this.buildTasks();
            }
        });
    }

    /**
     * Requires taskInfo to be set. Each item creates its card and assigns it to its field, but
     * some cards are displayed only when a condition holds: type 1 when first withdrawal is
     * possible, 2 with update info, 4 when the user has withdrawals, and 6 with amount info. Types
     * 3 and 5 always show, and other types are skipped. If two items share a type, both cards may
     * be shown but the field keeps only the later one.
     */
    public final void buildTasks() {
        taskLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        taskContainer.removeAllViews();
        // Old cards are released only after their views have been removed from the container.
        releaseTasks();
        subTasks = new ArrayList<>();
        cashText.setText(taskInfo.total_cash + "元");
        if (taskInfo.items != null && taskInfo.items.size() > 0) {
            for (int i = 0; i < taskInfo.items.size(); i++) {
                MainTaskInfo.MainTaskItem taskItem = taskInfo.items.get(i);
                if (taskItem.type == 1) {
                    firstWithdrawTask = new FirstWithdrawTaskView(mContext);
                    firstWithdrawTask.taskItem = taskItem;
                    firstWithdrawTask.refresh();
                    firstWithdrawTask.listener = this;
                    if (firstWithdrawTask.canWithdrawFirst()) {
                        taskContainer.addView(firstWithdrawTask.view, createItemParams());
                        subTasks.add(firstWithdrawTask);
                    }
                } else if (taskItem.type == 2) {
                    installTask = new UpdateTaskCard(mContext);
                    installTask.taskItem = taskItem;
                    installTask.refresh();
                    installTask.listener = this;
                    if (installTask.hasUpdateInfo()) {
                        taskContainer.addView(installTask.view, createItemParams());
                        subTasks.add(installTask);
                    }
                } else if (taskItem.type == 3) {

                    dailySignTask = new DailySignTaskView(mContext);
                    dailySignTask.taskItem = taskItem;
                    dailySignTask.refresh();
                    dailySignTask.listener = this;

                    taskContainer.addView(dailySignTask.view, createItemParams());
                    subTasks.add(dailySignTask);
                } else if (taskItem.type == 4) {
                    withdrawTask = new DailyWithdrawalTask(mContext);
                    withdrawTask.taskItem = taskItem;
                    withdrawTask.refresh();
                    withdrawTask.listener = this;
                    if (LYGameTaskManager.getInstance().getUserInfo().isWithdrawals) {
                        taskContainer.addView(withdrawTask.view, createItemParams());
                        subTasks.add(withdrawTask);
                    }
                } else if (taskItem.type == 5) {
                    moneyTask = new MoneyTaskView(mContext);
                    moneyTask.taskItem = taskItem;
                    moneyTask.refresh();
                    moneyTask.listener = this;
                    taskContainer.addView(moneyTask.view, createItemParams());
                    subTasks.add(moneyTask);
                } else if (taskItem.type == 6) {
                    vipWithdrawTask = new VipWithdrawView(mContext);
                    vipWithdrawTask.taskItem = taskItem;
                    vipWithdrawTask.refresh();
                    vipWithdrawTask.listener = this;
                    if (vipWithdrawTask.amountInfo != null) {
                        taskContainer.addView(vipWithdrawTask.view, createItemParams());
                        subTasks.add(vipWithdrawTask);
                    }
                }
            }
        }

        // Runs on the looper of the calling thread, one second after the cards are built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        }, 1000);
    }

    /**
     * The holder is created once and kept until onDismissed releases it. Later calls reuse it to
     * fill the same container again.
     */
    public final void showAd() {
        if (adLoader == null) {
            adLoader = new DownloadAdHolder(mContext);
        }
        adLoader.showAd(adContainer);
    }

    @Override
    public void onDataChanged() {
        showGuide();
    }

    /**
     * Only the first enabled card with a hand target, in list order, gets showHandPointer.
     */
    public final void showGuide() {
        if (subTasks == null) {
            return;
        }
        // List order matches display order because buildTasks adds each card to both together.
        for (int i = 0; i < subTasks.size(); i++) {
            BaseTaskView taskView = subTasks.get(i);
            LYLog.d("LYNewMainTaskDialog", "isShowGuide: " + taskView.enabled + "_" + taskView.getClass().getSimpleName());
            if (taskView.enabled && taskView.getHandTarget() != null) {
                taskView.showHandPointer();
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        loadTaskInfo(false);
        showAd();
    }

}
