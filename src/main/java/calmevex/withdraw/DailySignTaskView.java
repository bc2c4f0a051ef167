/*
 * Shows the daily sign-in card: a title and reward, a list of today's required tasks with
 * progress, a receive button and an animated hand pointing at it. refresh takes the sign group
 * cached in LYGameTaskManager or fetches it, then refreshSignState picks the current day's item
 * and has the adapter rebuild the task list. The adapter's updateSignState sets canSign, which
 * decides whether the button and the hand are shown. Pressing the button sends the sign-in
 * request, and its SignSuccessListener advances the group and calls refreshSignState again.
 */
package calmevex.withdraw;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;

import calmevex.ad.AdPreloader;
import calmevex.dialog.LotteryDialog;
import calmevex.util.TextFormatter;
import calmevex.request.SignInRequest;
import calmevex.request.SignTaskListRequest;
import calmevex.utils.DeviceChecker;

public class DailySignTaskView
        extends BaseTaskView {

    public TextView titleView;
    public TextView rewardView;
    public TextView receiveButton;

    public DailyTaskAdapter adapter;
    public LYSignTaskGroup signGroup;
    /**
     * True only when every task in the adapter's current list has status 1; set by
     * DailyTaskAdapter.updateSignState and read for the button, the hand and the click handler.
     */
    public boolean canSign;
    /**
     * Whether the hand pointer may be shown; cleared and recomputed on each sign-state refresh.
     */
    public boolean showHand;
    public AnimationDrawable handAnimation;
    public ImageView handView;
    public ProgressDialog progressDialog;
    /**
     * The sign item whose tasks are listed; chosen in refreshSignState, and it must be set before
     * buildTaskList runs.
     */
    public LYSignTaskGroup.LYSignTaskItem currentItem;

    public DailySignTaskView(Context context) {
        super(context);
        tag = DailySignTaskView.class.getSimpleName();
    }

    @Override
    public void createView() {
        view = inflater.inflate(R.layout.ly_main_task_daily_sign_layout, null);

        titleView = view.findViewById(R.id.tv_title);
        rewardView = view.findViewById(R.id.tv_reward);
        receiveButton = view.findViewById(R.id.btn_receive);
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only status 0, today not yet signed, reacts; after signing the click is ignored.
                // signGroup is read directly here, so it has to be loaded first.
                if (DailySignTaskView.this.signGroup.signStatus == 0) {
                    if (DailySignTaskView.this.canSign) {
                        // Without an openid on the user, the binding prompt is shown instead of
                        // signing.
                        if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
                            LYGameTaskManager.getInstance().showBindingWeChat(DailySignTaskView.this.context);
                            return;
                        }
                        LYEventCommit.commitEvent(DailySignTaskView.this.context, LYEventCommit.event_qiandao, "点击_签到_已完成任务");
                        // The reward text is captured now so the success message shows the item
                        // that was signed, even though the success path replaces currentItem
                        // before showing it.
                        final String amount = DailySignTaskView.this.currentItem.reward;
                        if (DeviceChecker.isDeviceAbnormal(DailySignTaskView.this.context)) {
                            LYToastUtils.show(DailySignTaskView.this.context, "设备异常");
                        } else {
                            // The non-cancelable dialog blocks further taps until
                            // SignSuccessListener dismisses it on a response or an error.
                            progressDialog = new ProgressDialog(DailySignTaskView.this.context);
                            progressDialog.setMessage("签到中");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AdPreloader.preload(DailySignTaskView.this.context);
                            SignInRequest.Impl request = new SignInRequest.Impl(DailySignTaskView.this.context);
                            request.token = LYGameTaskManager.getInstance().getUserInfo().token;
                            request.copy().request(new SignSuccessListener(DailySignTaskView.this, amount));
                        }
                    } else {
                        LYEventCommit.commitEvent(DailySignTaskView.this.context, LYEventCommit.event_qiandao, "点击_签到_未完成任务");
                        LYToastUtils.show(DailySignTaskView.this.context, "请先完成今日任务，签到完成现金直接到账到微信");
                    }
                }
            }
        });

        RecyclerView dailyTaskView = view.findViewById(R.id.rv_daily_task);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        dailyTaskView.setLayoutManager(manager);
        adapter = new DailyTaskAdapter();
        dailyTaskView.setAdapter(adapter);

        handView = view.findViewById(R.id.iv_hand);
        // The hand's background must be an AnimationDrawable in the layout, or this cast fails.
        handAnimation = (AnimationDrawable) handView.getBackground();
    }

    @Override
    public View getHandTarget() {
        if (canSign) {
            long createTime = LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time);
            if (LYGameTaskManager.getInstance().webTime - createTime >= 24 * 60 * 60 * 1000) {
                return receiveButton;
            }
        }
        return null;
    }

    @Override
    public void showHandPointer() {
        // Any running pointer is stopped and hidden first, so a call that finds no target leaves
        // it hidden.
        stopHandAnimation();
        if (showHand) {
            View handTarget = getHandTarget();
            if (handTarget != null) {
                int y = handTarget.getTop();
                if (handTarget == receiveButton) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handView.getLayoutParams();
                    // The hand sits 115 dp (80 + 35) left of the screen's right edge and 10 dp
                    // below the button's top within its parent.
                    layoutParams.leftMargin = LYDeviceUtils.getDeviceWidth(context) -
                            LYDeviceUtils.dip2px(context, 80) - LYDeviceUtils.dip2px(context, 35);
                    layoutParams.topMargin = LYDeviceUtils.dip2px(context, 10) + y;
                    handView.setLayoutParams(layoutParams);
                    handView.setVisibility(View.VISIBLE);
                    handAnimation.start();
                }
            }
        }
    }

    @Override
    public void refresh() {
        // taskItem is inherited from BaseTaskView; the title and reward are drawn only when it is
        // set.
        if (taskItem != null) {
            titleView.setText(taskItem.title);
            TextFormatter.setText(new StringBuilder(), taskItem.reward, "元", rewardView);
        }

        // The group cached in LYGameTaskManager is reused when present; otherwise it is fetched,
        // and DailySignRequestListener calls refreshSignState once it arrives.
        signGroup = LYGameTaskManager.getInstance().signTaskGroup;
        if (signGroup != null) {
            refreshSignState();
        } else {
            SignTaskListRequest.Impl request = new SignTaskListRequest.Impl(context);
            request.copy().request(new DailySignRequestListener(this));
        }
    }

    /**
     * Does nothing until createView has set the hand view and its animation; INVISIBLE keeps the
     * hand's layout space.
     */
    public final void stopHandAnimation() {
        if (handView != null && handAnimation != null) {
            handAnimation.stop();
            handView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the list item for the day on screen: after signing (status 1) it is the day just
     * signed, at index currentDay - 1, and before signing it is the next day, at index currentDay.
     * For example, signDay 3 gives index 2 once signed and index 3 while unsigned. From 7 days on,
     * the count is replaced by weekDay().
     */
    public final void refreshSignState() {
        int currentDay = signGroup.signDay;
        if (currentDay >= 7) {
            currentDay = signGroup.weekDay();   // the days signed this 7-day week
        }

        if (signGroup.signStatus == 1) {
            currentItem = signGroup.list.get(currentDay - 1);
        } else {
            currentItem = signGroup.list.get(currentDay);
        }

        // buildTaskList must run before the button checks below because it recomputes canSign.
        adapter.buildTaskList();

        if (canSign) {
            receiveButton.setVisibility(View.VISIBLE);
        } else {
            receiveButton.setVisibility(View.INVISIBLE);
        }

        // The hand uses the same one-day account-age rule as getHandTarget.
        showHand = false;
        if (canSign) {
            long createTime = LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time);
            if (LYGameTaskManager.getInstance().webTime - createTime >= 24 * 60 * 60 * 1000) {
                showHand = true;
                showHandPointer();
            }
        }
    }

    /**
     * Re-reads task progress for the item already chosen, without selecting it again, then updates
     * the button and hand the same way refreshSignState does. It does nothing until
     * refreshSignState has set currentItem.
     */
    public void refreshTaskProgress() {
        if (currentItem != null && adapter != null) {
            adapter.buildTaskList();
            if (canSign) {
                receiveButton.setVisibility(View.VISIBLE);
            } else {
                receiveButton.setVisibility(View.INVISIBLE);
            }

            showHand = false;
            if (canSign) {
                long createTime = LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time);
                if (LYGameTaskManager.getInstance().webTime - createTime >= 24 * 60 * 60 * 1000) {
                    showHand = true;
                    showHandPointer();
                }
            }
        }
    }

    /**
     * Lists the tasks of currentItem with progress bars and go buttons, and owns the canSign
     * computation for the enclosing view.
     */
    public class DailyTaskAdapter extends RecyclerView.Adapter {

        /**
         * Exposed so TaskClickListener can reach the view's context.
         */
        public final DailySignTaskView dailySignTaskView = DailySignTaskView.this;

        /**
         * Rebuilt from scratch by buildTaskList; each entry is a fresh LYTaskInfo rather than the
         * manager's record.
         */
        public List<LYTaskInfo> taskList = new ArrayList<>();

        public DailyTaskAdapter() {
        }

        // Checks if all tasks are finished
        public final void updateSignState() {
            // An empty list leaves canSign true, since no task is unfinished.
            canSign = true;
            for (LYTaskInfo task : taskList) {
                if (task.task_status != 1) {
                    canSign = false;
                    break;
                }
            }
        }

        public void buildTaskList() {
            taskList.clear();
            // Each required task is merged with the manager's progress record of the same type:
            // max is the required count, count is the progress so far, and status becomes 1 once
            // count reaches max, e.g. count 2 of max 3 stays open. Types with no progress record
            // are skipped.
            for (LYSignTaskGroup.LYSignTaskItem.Task item : DailySignTaskView.this.currentItem.tasks) {
                LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(item.task_type);
                if (info != null) {
                    LYTaskInfo taskInfo = new LYTaskInfo();
                    taskInfo.task_type = item.task_type;
                    taskInfo.task_name = item.task_name;
                    taskInfo.max = item.count;
                    taskInfo.count = info.count;
                    if (taskInfo.count >= taskInfo.max) {
                        taskInfo.task_status = 1;
                    }

                    // For type 2 the count is reloaded asynchronously; the callback edits the
                    // entry already added to the list, then recomputes canSign and redraws.
                    if (taskInfo.task_type == 2) {
                        LotteryDialog.loadRemainingCount(DailySignTaskView.this.context, new LotteryDialog.LotteryCountCallback() {
                            @Override
                            public void onCountLoaded(int count) {
                                taskInfo.count = count;
                                if (taskInfo.count >= taskInfo.max) {
                                    taskInfo.task_status = 1;
                                }

                                updateSignState();
                                DailyTaskAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                    taskList.add(taskInfo);
                }
            }
            updateSignState();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ly_item_main_task, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderView, int position) {
            TaskViewHolder holder = (TaskViewHolder) holderView;
            final LYTaskInfo info = taskList.get(position);

            holder.titleView.setText(info.task_name + "");
            holder.getProgressBar().setMax(info.max);
            holder.getProgressBar().setProgress(info.count);
            TextFormatter.setTextWithValue(new StringBuilder().append(info.count).append("/"), info.max, holder.infoView);
            // Rows are recycled, so the animation, image, enabled state and click listener are all
            // reset on every bind.
            holder.clickButton.clearAnimation();
            if (info.task_status == 1) {
                holder.clickButton.setImageResource(R.drawable.ic_task_finished);
                holder.clickButton.setEnabled(false);
            } else {
                holder.clickButton.setImageResource(R.drawable.btn_task_go);
                holder.clickButton.setEnabled(true);
            }

            holder.clickButton.setOnClickListener(new TaskClickListener(this, info));
        }

        @Override
        public int getItemCount() {
            return taskList.size();
        }

        public class TaskViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public ProgressBar progressBar;
            public ImageView clickButton;
            public TextView infoView;

            public TaskViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_title);
                progressBar = itemView.findViewById(R.id.item_progress);
                clickButton = itemView.findViewById(R.id.item_click);
                infoView = itemView.findViewById(R.id.tv_task_info);
            }

            public ProgressBar getProgressBar() {
                return progressBar;
            }
        }

    }
}
