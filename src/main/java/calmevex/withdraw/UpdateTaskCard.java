/*
 * Shows one reward task card that asks the user to download, install and open an app, and drives
 * that whole flow from the card's single action button. The integer status on
 * taskItem.lyUpdateTaskInfo is the shared state: -1 before download, 0 while downloading, 2 once
 * downloaded, 1 once installed and 3 when finished. refreshButton redraws the description and
 * button from that status after every change. createView must run before refresh or refreshButton,
 * because they write to the views it looks up. A chronometer counts down to the next midnight of
 * the server clock, and a hand animation points at the button while the task can still be started.
 */
package calmevex.withdraw;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYUpdateTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import calmevex.ad.AdPreloader;
import calmevex.download.DownloadTask;
import calmevex.utils.FileCopier;
import calmevex.util.TextFormatter;

/**
 * 应用安装Task CARD
 */

public class UpdateTaskCard extends BaseTaskView {

    /**
     * While started, it ticks about once per second, and its tick listener overwrites its text
     * with the time left until midnight, so its own elapsed time is never shown.
     */
    public Chronometer timer;
    public TextView   titleView;
    public TextView   rewardView;
    public ImageView iconView;
    public TextView nameView;
    public TextView descView;
    public TextView actionButton;
    public ImageView handView;
    /**
     * Taken from handView's background in createView and null until then, which is why
     * stopHandAnimation checks it.
     */
    public AnimationDrawable handAnimation;

    public UpdateTaskCard(Context context) {
        super(context);
        tag = UpdateTaskCard.class.getSimpleName();
    }

    @Override
    public View getHandTarget() {
        // The button is the pointer target only while the task waits to be downloaded (-1) or
        // opened (1). Any other status, or no task, gives null, so showHandPointer draws nothing.
        if (taskItem != null && taskItem.lyUpdateTaskInfo.status == -1) {
            return actionButton;
        } else {
            if (taskItem != null && taskItem.lyUpdateTaskInfo.status == 1) {
                return actionButton;
            }
        }
        return null;
    }

    @Override
    public void showHandPointer() {
        // Stopping first means repeated calls restart the animation rather than stack it, and the
        // hand stays hidden if the checks below fail.
        stopHandAnimation();
        if (enabled) {
            View fromView = getHandTarget();
            if (fromView != null) {
                int top = fromView.getTop();
                int left = fromView.getLeft();

                if (fromView == actionButton) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handView.getLayoutParams();
                    // The hand is placed relative to the button's position in its parent. For
                    // example, a button at left 100px and top 200px on a 2x density screen gives
                    // margins of 190px and 300px. This relies on handView having FrameLayout
                    // params.
                    layoutParams.leftMargin = left + LYDeviceUtils.dip2px(context, 45);

                    layoutParams.topMargin = top + LYDeviceUtils.dip2px(context, 50);
                    handView.setLayoutParams(layoutParams);
                    handView.setVisibility(View.VISIBLE);
                    handAnimation.start();
                }
            }
        }
    }

    /**
     * Only a package name matching this task's package moves it to the installed state (1).
     * pkgName and taskItem are both dereferenced without checks, so neither may be null.
     */
    public void onPackageInstalled(String pkgName) {
        if (pkgName.equals(taskItem.lyUpdateTaskInfo.package_name)) {
            taskItem.lyUpdateTaskInfo.status = 1;
            refreshButton();
            if (this.listener != null) {
                listener.onDataChanged();
            }
        }
    }

    @Override
    public void refresh() {
        // Reset on every refresh. It becomes true only for a task still at status -1, the only
        // case in which showHandPointer shows the hand.
        enabled = false;
        if (taskItem != null) {
            titleView.setText(taskItem.title);
            TextFormatter.setText(new StringBuilder(), taskItem.reward, "元", rewardView);
            if (taskItem.lyUpdateTaskInfo != null) {
                LYImageLoader.with(context).load(taskItem.lyUpdateTaskInfo.icon).setRoundedCorners(LYDeviceUtils.dip2px(context, 4)).into(iconView);
                nameView.setText(taskItem.lyUpdateTaskInfo.app_name);
                // The first-display report (code 1000) and ad event are skipped once showReport is
                // true; this method never sets that flag itself.
                if (!taskItem.lyUpdateTaskInfo.showReport){
                    AdPreloader.report(context,taskItem.lyUpdateTaskInfo,1000);
                    LYGameTaskManager.getInstance().reportAdEvent("limobi","cpd",1);
                }
                if (taskItem != null && taskItem.lyUpdateTaskInfo.status == -1) {
                    enabled = true;
                }
                refreshButton();
            }

        }
        if (hasUpdateInfo()) {
            // Stop followed by start restarts the countdown's tick cycle on each refresh, and it
            // runs only when there is task info to count for.
            timer.stop();
            timer.start();
        }
    }

    @Override
    public void createView() {
        view = inflater.inflate(R.layout.ly_main_task_update_cpd_layout, null);
        titleView = view.findViewById(R.id.tv_title);
        rewardView = view.findViewById(R.id.tv_reward);
        iconView = view.findViewById(R.id.iv_task_icon);
        nameView = view.findViewById(R.id.tv_task_name);
        descView = view.findViewById(R.id.tv_task_desc);
        actionButton = view.findViewById(R.id.tv_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action needs a bound account. With an empty openid, a click only opens the
                // binding prompt and leaves the status unchanged.
                if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)){
                    LYGameTaskManager.getInstance().showBindingWeChat(context);
                    return;
                }
                LYUpdateTaskInfo lyUpdateTaskInfo = taskItem.lyUpdateTaskInfo;
                if (lyUpdateTaskInfo.status == 0){
                    LYToastUtils.show(context,"下载中，请稍候");
                } else if (lyUpdateTaskInfo.status == 3) {
                    LYPackageUtils.openApp(context, lyUpdateTaskInfo.package_name);
                } else if (lyUpdateTaskInfo.status == 1 && LYPackageUtils.isInstall(context, lyUpdateTaskInfo.package_name)) {
                    stopHandAnimation();
                    LYPackageUtils.openApp(context, taskItem.lyUpdateTaskInfo.package_name);
                    if (!taskItem.lyUpdateTaskInfo.installReport){
                        AdPreloader.report(context, taskItem.lyUpdateTaskInfo,1003);
                        LYEventCommit.commitEvent(context,LYEventCommit.event_main_task,"限时CPD红包");
                    }
                    // The Handler is created on the click thread. Five seconds after the app is
                    // opened, the task is marked finished (3), the reward message is shown and the
                    // listener is asked to refresh.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            taskItem.lyUpdateTaskInfo.status = 3;
                            refreshButton();
                            LYGameTaskManager.getInstance().showMessageWithSubtitle(context,taskItem.reward,"奖励将发放至微信账户，请注意查收");
                            if (listener != null){
                                listener.onRefresh();
                            }
                        }
                    },5000);
                }else {
                    // A downloaded file (status 2) is installed directly. If that file no longer
                    // exists, the card downloads it again.
                    if (lyUpdateTaskInfo.status == 2 && new File(lyUpdateTaskInfo.path).exists()){
                        LYPackageUtils.installApp(context,taskItem.lyUpdateTaskInfo.path);
                    }else{
                        stopHandAnimation();
                        final DownloadTask downloadTask = new DownloadTask(context);
                        downloadTask.listener = new DownloadTask.DownloadListener() {
                            @Override
                            public void onSuccess(String path) {
                                // Storing the path and moving to status 2 lets a later click
                                // install without downloading again.
                                taskItem.lyUpdateTaskInfo.status = 2;
                                taskItem.lyUpdateTaskInfo.path = path;
                                refreshButton();
                                LYUpdateTaskInfo lyUpdateTaskInfo = taskItem.lyUpdateTaskInfo;
                                if (!lyUpdateTaskInfo.downloadReport){
                                    AdPreloader.report(context, lyUpdateTaskInfo,1002);
                                }
                                // The downloaded APK is copied into a download folder under
                                // external storage, created if missing and named by the current
                                // time in milliseconds. The install is then started on that copy,
                                // since onFinish receives the path that doInBackground returns.
                                LYRxJavaUtil.run(new LYRxJavaUtil.OnRxAndroidListener() {
                                    @Override
                                    public Object doInBackground() throws IOException {
                                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.liyanmobi/download/";
                                        if (!new File(path).exists()) {
                                            new File(path).mkdirs();
                                        }
                                        File file = new File(path, System.currentTimeMillis() + ".apk");
                                        FileCopier.copy(new File(taskItem.lyUpdateTaskInfo.path), file);

                                        return file.getAbsolutePath();
                                    }

                                    @Override
                                    public void onFinish(Object o) {
                                        String path = (String) o;
                                        LYPackageUtils.installApp(context,path);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });

                            }

                            @Override
                            public void onTimeout() {
                                // A timeout resets the status to -1, so the button offers the
                                // download again.
                                taskItem.lyUpdateTaskInfo.status = -1;
                                refreshButton();
                                LYToastUtils.show(context, "下载超时，请稍后重试");
                            }

                            @Override
                            public void onError() {
                                // An error is handled the same way as a timeout: status -1, button
                                // back to download, and a failure toast.
                                taskItem.lyUpdateTaskInfo.status = -1;
                                refreshButton();
                                LYToastUtils.show(context, "下载失败，请稍后重试");
                            }

                            @Override
                            public void onUpdate(int progress) {
                                // Each progress update also forces status 0, which refreshButton
                                // shows on the button as a percentage; a progress of 42 shows as
                                // "42%".
                                taskItem.lyUpdateTaskInfo.status = 0;
                                taskItem.lyUpdateTaskInfo.downloadProgress = progress;
                                refreshButton();
                            }
                        };
                        downloadTask.downloadUrl = taskItem.lyUpdateTaskInfo.download_url;
                        try {
                            // The status becomes 0 only after start returns without throwing. A
                            // thrown exception is routed to the listener's onError, which resets
                            // the status to -1 and shows the failure toast.
                            downloadTask.start();
                            taskItem.lyUpdateTaskInfo.status = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            downloadTask.listener.onError();
                        }
                        // The click report (code 1001) and ad event go out whenever a click
                        // reaches the download path, unless clickReport is already set.
                        if (!taskItem.lyUpdateTaskInfo.clickReport){
                            AdPreloader.report(context, taskItem.lyUpdateTaskInfo,1001);
                            LYGameTaskManager.getInstance().reportAdEvent("limobi","cpd",2);
                        }
                    }
                }
            }
        });


        timer = view.findViewById(R.id.chronometer);
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // The target is the server time moved forward one day and then cleared to
                // 00:00:00.000 in the default time zone, which is the next midnight. For a time of
                // 22:30:00, the target is 00:00 the next day, so 5400 seconds are formatted.
                long t = LYGameTaskManager.getWebTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(t + 24 * 3600 * 1000L);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                chronometer.setText(LYDateUtils.parseSecond((calendar.getTimeInMillis() - t) / 1000));
            }
        });

        handView = view.findViewById(R.id.iv_hand);
        // The cast requires the hand image's background in the layout to be an AnimationDrawable.
        handAnimation = (AnimationDrawable) handView.getBackground();
    }

    /**
     * Does nothing until createView has set both the hand view and its animation.
     */
    public final void stopHandAnimation() {
        if (handView != null && handAnimation != null) {
            handAnimation.stop();
            handView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * refresh uses this to decide whether the countdown should run.
     */
    public boolean hasUpdateInfo(){
        return taskItem != null && taskItem.lyUpdateTaskInfo != null;
    }

    /**
     * Maps the status to the description, button text, text color and background. Statuses other
     * than -1, 0, 1, 2 and 3 leave the views as they were. taskItem and its lyUpdateTaskInfo must
     * be non-null.
     */
    public final void refreshButton(){
        if (taskItem.lyUpdateTaskInfo.status == -1) {
            descView.setText("下载安装并试玩10秒钟");
            actionButton.setText("下载");
            actionButton.setTextColor(context.getResources().getColor(R.color.white));
            actionButton.setBackgroundResource(R.drawable.btn_task_go_bg);
        } else if (taskItem.lyUpdateTaskInfo.status == 1){
            descView.setText("打开并试玩10秒钟");
            actionButton.setText("打开");
            actionButton.setTextColor(context.getResources().getColor(R.color.default_text));
            actionButton.setBackgroundResource(R.drawable.btn_task_receive_bg);
        } else if (taskItem.lyUpdateTaskInfo.status == 2) {
            descView.setText("点击安装APP");
            actionButton.setText("安装");
            actionButton.setTextColor(context.getResources().getColor(R.color.white));
            actionButton.setBackgroundResource(R.drawable.btn_task_go_bg);
        } else if (taskItem.lyUpdateTaskInfo.status == 0) {
            descView.setText("下载安装并试玩10秒钟");
            actionButton.setText(taskItem.lyUpdateTaskInfo.downloadProgress + "%");
            actionButton.setTextColor(context.getResources().getColor(R.color.white));
            actionButton.setBackgroundResource(R.drawable.btn_task_go_bg);
        } else if (taskItem.lyUpdateTaskInfo.status == 3) {
            descView.setText("任务已完成");
            // In the finished state the button shows no text, and the background drawable alone
            // marks completion.
            actionButton.setText("");
            actionButton.setTextColor(context.getResources().getColor(R.color.white));
            actionButton.setBackgroundResource(R.drawable.ic_task_finished);
        }
    }
}
