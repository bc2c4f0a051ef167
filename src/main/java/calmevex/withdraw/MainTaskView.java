/*
 * Builds the main task page: a cash total plus a column of task cards, one per item of the
 * MainTaskInfo from the task manager. createView uses the cached info when there is one and
 * otherwise loads it; each successful load ends in rebuildTasks, which tears down the old cards
 * and creates a card per item type, with this view as each card's listener. refresh forwards to
 * the live cards, and a package-install broadcast is passed on to the update card.
 */
package calmevex.withdraw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.impl.OnMainTaskUpdateCallback;
import com.jalbero.tasks.model.MainTaskInfo;

import java.net.URI;

import calmevex.ad.AdPreloader;
import calmevex.report.AdTaskReporter;

public class MainTaskView extends BaseTaskView implements BaseTaskView.Callback {
    public MainTaskInfo mainTaskInfo;
    public TextView cashView;
    public LinearLayout taskContainer;

    public ProgressBar loadingBar;
    public RelativeLayout contentLayout;
    public LinearLayout errorLayout;
    /**
     * Each card field holds the card built for its item type in the last rebuildTasks, even when
     * that card was not added to taskContainer, and is null when no item had that type.
     */
    public UpdateTaskCard pkgTaskView;
    public FirstWithdrawTaskView firstWithdrawTaskView;
    public DailySignTaskView signTaskView;
    public DailyWithdrawalTask withdrawTaskView;
    public MoneyTaskView moneyTaskView;
    public VipWithdrawView vipTaskView;

    public MainTaskView(Context context) {
        super(context);
        // Here, not in createView, which runs before packageReceiver is set. It stays registered
        // while the cards are shown: the page that holds this view unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    /**
     * With showProgress the content and error views hide behind the spinner; without it the
     * current cards stay on screen until the result arrives. Either way success goes through
     * rebuildTasks and failure shows the error page.
     */
    public final void loadTasks(boolean showProgress) {
        if (showProgress) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }
        LYGameTaskManager.getInstance().loadMainTaskInfo(context, new OnMainTaskUpdateCallback() {
            @Override
            public void onError() {
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onSucceed(MainTaskInfo info) {
                mainTaskInfo = info;
                rebuildTasks();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads quietly, keeping the current cards visible while loading.
        loadTasks(false);
    }

    @Override
    public void createView() {
        view = inflater.inflate(R.layout.ly_view_main_tasks, null);

        cashView = view.findViewById(R.id.tv_cashed);

        contentLayout = view.findViewById(R.id.ll_task_layout);
        loadingBar = view.findViewById(R.id.loading_progressbar);
        errorLayout = view.findViewById(R.id.ll_error_page_layout);
        TextView btnRetry = errorLayout.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadTasks(true);
            }
        });
        TextView title = view.findViewById(R.id.tv_title);
        if (title != null) {
            long serviceTime = LYGameTaskManager.getWebTime();
            long createTimeLong = AdPreloader.parseTime(LYGameTaskManager.getInstance().getUserInfo().create_time);
            // one day in milliseconds after account creation
            long sub = AdTaskReporter.DAY;
            // Example: an account created at time T gets the daily withdrawal title once server
            // time passes T plus a day, and the limited-time welfare title up to and including
            // that point.
            if (serviceTime > createTimeLong + sub) {
                title.setText("每日提现");
            } else {
                title.setText("限时福利");
            }
        }
        taskContainer = view.findViewById(R.id.ll_main_task_container);
        // Cached info skips a load here; the spinner is shown only when nothing is cached.
        mainTaskInfo = LYGameTaskManager.getInstance().getMainTaskInfo();
        if (mainTaskInfo != null) {
            rebuildTasks();
        } else {
            loadTasks(true);
        }
    }

    @Override
    public void refresh() {
        // Only cards that exist are refreshed; pkgTaskView is not refreshed here, and the sign
        // card updates only its progress.
        if (firstWithdrawTaskView != null) {
            firstWithdrawTaskView.refresh();
        }
        if (signTaskView != null) {
            signTaskView.refreshTaskProgress();
        }
        if (withdrawTaskView != null) {
            withdrawTaskView.refresh();
        }
        if (vipTaskView != null) {
            vipTaskView.refresh();
        }
        // Every refresh, as the cash count loaded after a claim comes with the last one.
        if (moneyTaskView != null) {
            moneyTaskView.refresh();
        }
    }

    /**
     * A fresh LayoutParams on each call, since addView keeps the object it is given: full width,
     * wrapped height and a 5dp bottom margin converted to pixels.
     */
    public final LinearLayout.LayoutParams buildItemParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = LYDeviceUtils.dip2px(context, 5);
        return params;
    }

    public final void rebuildTasks() {
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        // Old cards are stopped before being dropped, as their hand animations, the blink
        // handler's queued messages and the update card's timer would otherwise keep running for
        // views no longer shown.
        taskContainer.removeAllViews();
        if (firstWithdrawTaskView != null) {
            firstWithdrawTaskView.stopHandAnimation();
            firstWithdrawTaskView.blinkHandler.removeMessages(0);
            firstWithdrawTaskView = null;
        }
        if (signTaskView != null) {
            signTaskView.stopHandAnimation();
            signTaskView = null;
        }
        if (withdrawTaskView != null) {
            withdrawTaskView = null;
        }
        if (vipTaskView != null) {
            vipTaskView = null;
        }
        if (moneyTaskView != null) {
            moneyTaskView = null;
        }
        if (pkgTaskView != null) {
            pkgTaskView.stopHandAnimation();
            if (pkgTaskView.timer != null) {
                pkgTaskView.timer.stop();
            }
            pkgTaskView = null;
        }
        // A total cash of 12.5 is shown as 12.5元; this runs even when there are no items.
        cashView.setText(new StringBuilder().append(mainTaskInfo.total_cash).append("元").toString());
        if (mainTaskInfo.items == null || mainTaskInfo.items.size() <= 0) {
            return;
        }
        // Items are handled in list order, so cards appear in that order; types outside 1 to 6 are
        // skipped, and a repeated type overwrites its field while the earlier card stays in the
        // container.
        for (int i = 0; i < mainTaskInfo.items.size(); i++) {
            MainTaskInfo.MainTaskItem child = mainTaskInfo.items.get(i);
            if (child.type == 1) {
                firstWithdrawTaskView = new FirstWithdrawTaskView(context, 1);
                // taskItem is set before the first refresh so the card binds with this item.
                firstWithdrawTaskView.taskItem = child;
                firstWithdrawTaskView.refresh();
                firstWithdrawTaskView.listener = this;
                // The first-withdrawal card is added only when its own check allows; the update,
                // daily withdrawal and VIP cards are likewise gated, while the sign and money
                // cards are always added.
                if (firstWithdrawTaskView.canWithdrawFirst()) {
                    taskContainer.addView(firstWithdrawTaskView.view, buildItemParams());
                }
            } else if (child.type == 2) {
                pkgTaskView = new UpdateTaskCard(context);
                pkgTaskView.taskItem = child;
                pkgTaskView.refresh();
                pkgTaskView.listener = this;
                if (pkgTaskView.hasUpdateInfo()) {
                    taskContainer.addView(pkgTaskView.view, buildItemParams());
                }
            } else if (child.type == 3) {
                signTaskView = new DailySignTaskView(context);
                signTaskView.taskItem = child;
                signTaskView.refresh();
                signTaskView.listener = this;
                taskContainer.addView(signTaskView.view, buildItemParams());
            } else if (child.type == 4) {
                withdrawTaskView = new DailyWithdrawalTask(context);
                withdrawTaskView.taskItem = child;
                withdrawTaskView.refresh();
                withdrawTaskView.listener = this;
                if (LYGameTaskManager.getInstance().getUserInfo().isWithdrawals) {
                    taskContainer.addView(withdrawTaskView.view, buildItemParams());
                }
            } else if (child.type == 5) {
                moneyTaskView = new MoneyTaskView(context);
                moneyTaskView.taskItem = child;
                moneyTaskView.refresh();
                moneyTaskView.listener = this;
                taskContainer.addView(moneyTaskView.view, buildItemParams());
            } else if (child.type == 6) {
                vipTaskView = new VipWithdrawView(context);
                vipTaskView.taskItem = child;
                vipTaskView.refresh();
                vipTaskView.listener = this;
                if (vipTaskView.amountInfo != null) {
                    taskContainer.addView(vipTaskView.view, buildItemParams());
                }
            }

        }
    }

    /**
     * Cards report data changes here, but nothing is done; reloads go through onRefresh.
     */
    @Override
    public void onDataChanged() {

    }

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null) {
                LYLog.i(tag, "action: " + action);
            }

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // The data string looks like package:com.example.app, and its scheme-specific part
                // is the package name.
                URI uri = URI.create(intent.getDataString());
                final String packageName = uri.getSchemeSpecificPart();
                // Only a non-empty name reaches the update card, and only while a rebuild has
                // created one.
                if (!TextUtils.isEmpty(packageName)) {
                    if (pkgTaskView != null) {
                        pkgTaskView.onPackageInstalled(packageName);
                    }
                }
            }
        }
    };


}
