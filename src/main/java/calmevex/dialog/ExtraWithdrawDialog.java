/*
 * Shows a download-and-install task in a dialog and, once the install is reported or the action
 * button is pressed, either commits task TASK_DOWNLOAD (scene 5) or sends a withdrawals-extra
 * request whose ExtraWithdrawUnlockListener updates the unlocked and requesting flags. refreshView
 * turns those two flags, the scene and the download task's done flag into the texts and the
 * enabled state of the action button. The static instance holds the open dialog: show dismisses
 * any earlier one first, and onDismissed clears instance, hides the loading dialog, releases the
 * download task and asks the callback to refresh.
 */
package calmevex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.callback.RewardVideoCallback;
import calmevex.request.WithdrawalsExtraRequest;

/**
 * Install an app from a Dalriria download ad: scenes 1 and 3 unlock an extra withdrawal
 * (withdrawals-extra, ExtraWithdrawUnlockListener), scene 5 completes the sign-in download task (8).
 */
public class ExtraWithdrawDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Task type committed to the manager when scene is 5.
     */
    public static final int TASK_DOWNLOAD = 8;
    /**
     * The dialog opened by show; onDismissed sets it back to null.
     */
    public static ExtraWithdrawDialog instance;
    public ProgressDialog loadingDialog;
    public RewardVideoCallback callback;
    /**
     * 5 selects the sign-in task commit; any other value leads to the unlock request.
     */
    public int scene;
    /**
     * Set true only by a successful unlock answer; from then on the action button opens the
     * withdrawal page instead of retrying.
     */
    public boolean unlocked;
    /**
     * True while an unlock request is in flight; requestUnlock returns early while it is set, and
     * the listener clears it only on failure or error.
     */
    public boolean requesting;
    public TextView descText;
    public TextView actionText;
    public TextView emptyText;
    public ViewGroup taskContainer;
    /**
     * Its done flag decides whether the action button can be pressed before the unlock.
     */
    public TaskDialogHelper.DownloadTask downloadTask;

    public ExtraWithdrawDialog(Context context, int scene) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        this.scene = scene;
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("请稍候");
        loadingDialog.setCancelable(false);
        // The runnable calls onInstalled, so a reported install starts the same commit or unlock
        // path as the action button.
        downloadTask = TaskDialogHelper.loadDownloadTask(context, taskContainer, emptyText, new Runnable() {
            @Override
            public void run() {
                onInstalled();
            }
        });
        LYLoadAdsUtils.getInstance().setListener(null).loadNativeAd(context, (ViewGroup) findViewById(R.id.ad_container));
        // Draws the first texts while unlocked and requesting are still false.
        refreshView();
    }

    public static void show(Context context, int scene, RewardVideoCallback callback) {
        // Only one such dialog is kept at a time; the earlier one is dismissed before the new one
        // replaces it in instance.
        if (instance != null) {
            instance.dismiss();
        }
        instance = new ExtraWithdrawDialog(context, scene);
        // The callback is set before show because onDismissed reads it.
        instance.callback = callback;
        instance.show();
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_extra_withdraw, null);
        descText = view.findViewById(R.id.tv_desc);
        actionText = view.findViewById(R.id.tv_action);
        emptyText = view.findViewById(R.id.empty);
        taskContainer = view.findViewById(R.id.ll_task_container);
        actionText.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    /**
     * Unlike setRequesting this does not redraw, so the caller must call refreshView afterwards.
     */
    public static void setUnlocked(ExtraWithdrawDialog dialog, boolean unlocked) {
        dialog.unlocked = unlocked;
    }

    public static void setRequesting(ExtraWithdrawDialog dialog, boolean requesting) {
        dialog.requesting = requesting;
        dialog.refreshView();
    }

    public void refreshView() {
        if (unlocked) {
            descText.setText("已解锁1次额外提现机会，快去提现吧");
            actionText.setText("去提现");
        } else {
            descText.setText(scene == 5 ? "下载并安装下方应用，即可完成签到任务" : "下载并安装下方应用，即可解锁1次额外提现机会");
            // Example before unlock: requesting true gives "解锁中…"; requesting false with the task
            // done gives "重新解锁"; otherwise the button asks the user to wait for the install.
            actionText.setText(requesting ? "解锁中…" : downloadTask != null && downloadTask.done ? "重新解锁" : "安装完成后自动领取");
        }
        // Example: unlocked false, requesting false, done false gives a disabled button; unlocked
        // true enables it whatever the other flags are.
        actionText.setEnabled(unlocked || (!requesting && downloadTask != null && downloadTask.done));
    }

    public void onInstalled() {
        if (scene == 5) {
            // The cast needs the dialog to be built on an Activity. On success the dialog closes;
            // on error it shows the message and stays open.
            LYGameTaskManager.getInstance().commitTask((Activity) mContext, TASK_DOWNLOAD, false, new OnSucceedListener() {
                @Override
                public void onSucceed() {
                    dismiss();
                }

                @Override
                public void onError(String msg) {
                    LYToastUtils.show(mContext, msg);
                }
            });
        } else {
            requestUnlock();
        }
    }

    public void requestUnlock() {
        // Blocks a second request while one runs and any request after the unlock.
        if (requesting || unlocked) {
            return;
        }
        // Flag and redraw come before the network call, so the button is disabled at once.
        setRequesting(this, true);
        loadingDialog.show();
        WithdrawalsExtraRequest params = new WithdrawalsExtraRequest.WithdrawalsExtraRequestDefault(mContext);
        params.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new WithdrawalsExtraRequest(mContext, params).request(new ExtraWithdrawUnlockListener(this));
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses; after the unlock the button dismisses and opens withdrawal; before
        // it, the button retries onInstalled.
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (unlocked) {
            dismiss();
            LYGameTaskManager.getInstance().showWithdraw(mContext, null);
        } else {
            onInstalled();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        // Hides the loading dialog in case the dialog closes while a request is running.
        loadingDialog.dismiss();
        downloadTask.release(mContext);
        if (callback != null) {
            callback.onRefresh();
        }
    }
}
