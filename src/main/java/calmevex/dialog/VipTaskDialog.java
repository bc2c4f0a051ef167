/*
 * Shows today's cash task and claims its reward. The constructor picks one of three modes from
 * count/max and the dalriria flag: finished, install an app through TaskDialogHelper, or watch a
 * reward video. Both earning paths end in claim, which sends TASK_VIP with requestKey to
 * VipTaskRequestListener. setRequesting keeps the action button in step with the claim and the
 * install. onDismissed releases the install receiver and the loading dialog.
 */
package calmevex.dialog;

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
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.request.TaskRewardRequest;

/**
 * Today's cash task: one step (a reward video, or on the Dalriria platforms installing an app)
 * earns the money reward, claimed through get-task-reward as task TASK_VIP with requestKey
 * (VipTaskRequestListener). A failed claim gets a new key for the retry.
 */
public class VipTaskDialog extends LYBaseDialog implements View.OnClickListener {
    public static final int TASK_VIP = 1006;
    public static VipTaskDialog instance;
    public LYVipTaskInfo taskInfo;
    public String requestKey;
    public ProgressDialog loadingDialog;
    public boolean requesting;
    public boolean dalriria;
    public boolean videoDone;
    public TextView rewardText;
    public TextView descText;
    public TextView actionText;
    public TextView emptyText;
    public ViewGroup taskContainer;
    public ViewGroup adContainer;
    public TaskDialogHelper.DownloadTask downloadTask;

    public VipTaskDialog(Context context, LYVipTaskInfo taskInfo, boolean dalriria) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        this.taskInfo = taskInfo;
        this.dalriria = dalriria;
        // The key is built once per dialog from the current time and the user id, so each new
        // dialog claims under its own key.
        requestKey = "vip_task" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("领取中");
        loadingDialog.setCancelable(false);
        rewardText.setText(taskInfo.reward + "元");
        // Completion means count >= max, for example 1 of 1; a finished task starts no download
        // and leaves the button disabled.
        boolean finished = taskInfo.count >= taskInfo.max;
        if (finished) {
            descText.setText("今日现金任务已完成（" + taskInfo.count + "/" + taskInfo.max + "），请明日再来");
        } else if (dalriria) {
            descText.setText("下载并安装下方应用即可领取，奖励将发放至微信账户（" + taskInfo.count + "/" + taskInfo.max + "）");
            // The install callback claims directly, so on this platform the reward needs no click.
            // The button stays disabled until setRequesting sees the install done.
            downloadTask = TaskDialogHelper.loadDownloadTask(context, taskContainer, emptyText, new Runnable() {
                @Override
                public void run() {
                    claim();
                }
            });
        } else {
            descText.setText("观看完整视频即可领取，奖励将发放至微信账户（" + taskInfo.count + "/" + taskInfo.max + "）");
        }
        actionText.setText(finished ? "已完成" : dalriria ? "安装完成后自动领取" : "看视频领现金");
        actionText.setEnabled(!finished && !dalriria);
        // Passing null clears the shared LYLoadAdsUtils listener before the native ad loads into
        // adContainer.
        LYLoadAdsUtils.getInstance().setListener(null).loadNativeAd(context, adContainer);
    }

    public static void show(Context context, LYVipTaskInfo taskInfo, boolean dalriria) {
        // Any open instance is dismissed first, so instance refers to the newest dialog.
        if (instance != null) {
            instance.dismiss();
        }
        instance = new VipTaskDialog(context, taskInfo, dalriria);
        instance.show();
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_vip_task, null);
        rewardText = view.findViewById(R.id.tv_reward);
        descText = view.findViewById(R.id.tv_desc);
        actionText = view.findViewById(R.id.tv_action);
        emptyText = view.findViewById(R.id.empty);
        taskContainer = view.findViewById(R.id.ll_task_container);
        adContainer = view.findViewById(R.id.ad_container);
        actionText.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    /**
     * The button is enabled only when no claim is running, and in download mode also only after
     * the install was seen. For example, with dalriria true and done false the button stays
     * disabled after a failed claim; with done true a click sends onClick to claim again.
     */
    public static void setRequesting(VipTaskDialog dialog, boolean requesting) {
        dialog.requesting = requesting;
        // On the download platforms the button only retries a failed claim after the install.
        dialog.actionText.setEnabled(!requesting && (!dialog.dalriria || (dialog.downloadTask != null && dialog.downloadTask.done)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
            return;
        }
        if (dalriria) {
            claim();
            return;
        }
        // The button stays disabled for the whole video and videoDone is reset. Only a completion
        // reported for this video lets onClose claim; otherwise the button comes back with a
        // toast.
        actionText.setEnabled(false);
        videoDone = false;
        LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.RewardVideoListener() {
            @Override
            public void onVideoComplete() {
                videoDone = true;
            }

            @Override
            public void onClose() {
                if (videoDone) {
                    claim();
                } else {
                    actionText.setEnabled(true);
                    LYToastUtils.show(mContext, "完整观看视频才能领取奖励哦");
                }
            }

            @Override
            public void onFail() {
                actionText.setEnabled(true);
                LYToastUtils.show(mContext, "视频加载失败，请稍后重试");
            }
        }).loadRewardVideoAd(mContext);
    }

    public void claim() {
        // The requesting guard stops a second claim while one is running, whatever state the
        // button is in.
        if (requesting) {
            return;
        }
        setRequesting(this, true);
        loadingDialog.show();
        TaskRewardRequest.Impl params = new TaskRewardRequest.Impl(mContext);
        params.token = LYGameTaskManager.getInstance().getUserInfo().token;
        params.taskId = requestKey;
        params.taskType = TASK_VIP;
        new TaskRewardRequest(params.context, params).request(new VipTaskRequestListener(this));
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        loadingDialog.dismiss();
        // downloadTask exists only in download mode for an unfinished task, and releasing it
        // unregisters its install receiver.
        if (downloadTask != null) {
            downloadTask.release(mContext);
        }
    }
}
