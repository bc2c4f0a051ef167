/*
 * Builds and drives the sign-in view: the week's sign days, the day's task list, a sign button,
 * and one extra cash task that replaces the tasks after signing. refresh takes the task manager's
 * signTaskGroup or requests it, and bindSignData and updateSignDayText turn it into the lists and
 * streak text. The sign button sends SignInRequest only while unsigned, with every task done,
 * WeChat bound and the device check passed, and SignActionListener then redraws. Task-button
 * pulses collect in animatorSets and are cancelled before each redraw, while the sign and
 * extra-task buttons share animatorSet.
 */
package calmevex.withdraw;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYSignDay;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;

import calmevex.ad.AdPreloader;
import calmevex.adapter.SignDayAdapter;
import calmevex.utils.DeviceChecker;
import calmevex.dialog.LotteryDialog;
import calmevex.request.SignInRequest;
import calmevex.request.SignTaskListRequest;
import calmevex.util.TextFormatter;

public class SignDialog extends BaseTaskView {
    /**
     * Read from the task manager on every bindSignData. ExtraTaskAdapter shows one row while it is
     * non-null and none otherwise.
     */
    public LYVipTaskInfo extraTaskInfo;
    /**
     * Must be set before bindSignData, updateSignDayText or a sign-button tap, since all of them
     * read it without a null check. SignActionListener and SignDataListener also assign it.
     */
    public LYSignTaskGroup signTaskGroup;
    public LinearLayout extraTaskLayout, dailySignLayout;
    public TextView dailySignView;
    public SignDayAdapter signDayAdapter;
    public DailyTaskAdapter dailyTaskAdapter;
    public ExtraTaskAdapter extraTaskAdapter;
    public RecyclerView signDayList, dailyTaskList;
    /**
     * Written only by DailyTaskAdapter.refreshCompletion. The sign button refuses to sign while it
     * is false.
     */
    public boolean taskCompleted;
    public TextView signDaysText;
    /**
     * Result of signTaskGroup.weekDay(). Sign days 1 through currentDay are shown as signed, and
     * the same value picks currentSignItem.
     */
    public int currentDay;
    /**
     * Created anew on each sign attempt and dismissed by SignActionListener on a response or an
     * error.
     */
    public ProgressDialog progressDialog;
    public AnimatorSet animatorSet;
    /**
     * The entry of signTaskGroup.list chosen in bindSignData. Its tasks fill the daily list and
     * its reward is shown after signing.
     */
    public LYSignTaskGroup.LYSignTaskItem currentSignItem;
    /**
     * Pulses started by trackScaleAnimation on daily task buttons, kept so that cancelAnimations
     * can stop them before rows are bound again.
     */
    public List<AnimatorSet> animatorSets = new ArrayList<>();

    public SignDialog(Context context) {
        super(context);
    }

    @Override
    public void createView() {
        view = inflater.inflate(R.layout.ly_view_dialy_sign_upgrade, null);
        signDaysText = view.findViewById(R.id.tv_sign_days);
        extraTaskLayout = view.findViewById(R.id.ll_extra_task_layout);
        dailySignLayout = view.findViewById(R.id.ll_daily_sign_layout);
        dailySignView = view.findViewById(R.id.tv_daily_sign);
        dailySignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap after signing, when signStatus is not 0, does nothing. The checks run in
                // order (tasks done, WeChat openid bound, device check), so the progress dialog
                // appears only just before the request is sent.
                if (signTaskGroup.signStatus == 0) {
                    if (taskCompleted) {
                        if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
                            LYGameTaskManager.getInstance().showBindingWeChat(context);
                        } else {
                            LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "点击_签到_已完成任务");
                            // Captured before the request so SignActionListener can show this
                            // item's reward in its success message.
                            final String reward = currentSignItem.reward;
                            if (DeviceChecker.isDeviceAbnormal(context)) {
                                LYToastUtils.show(context, "设备异常");
                                return;
                            }
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("签到中");
                            // Not cancelable, so it stays up until SignActionListener's onResponse
                            // or onError dismisses it.
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            //预加载
                            AdPreloader.preload(context);

                            SignInRequest.Impl signInRequest = new SignInRequest.Impl(context);
                            signInRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
                            signInRequest.copy().request(new SignActionListener(SignDialog.this, reward));
                        }
                    } else {
                        LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "点击_签到_未完成任务");
                        LYToastUtils.show(context, "请先完成今日任务，签到完成现金直接到账到微信");
                    }
                }
            }
        });

        signDayList = view.findViewById(R.id.rv_daily_sign);
        // The sign days lie in one horizontal row, one entry per item in signTaskGroup.list.
        signDayList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        signDayList.setAdapter(signDayAdapter = new SignDayAdapter(context));

        dailyTaskList = view.findViewById(R.id.rv_daily_task);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        dailyTaskList.setLayoutManager(layoutManager);
        dailyTaskAdapter = new DailyTaskAdapter();
        dailyTaskList.setAdapter(dailyTaskAdapter);

        RecyclerView rv_extra_task = view.findViewById(R.id.rv_extra_task);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_extra_task.setLayoutManager(linearLayoutManager);
        extraTaskAdapter = new ExtraTaskAdapter();
        rv_extra_task.setAdapter(extraTaskAdapter);
    }

    @Override
    public void refresh() {
        // Uses the task manager's cached group when it has one. Otherwise it sends
        // SignTaskListRequest, and SignDataListener binds the reply when it comes.
        signTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
        if (signTaskGroup != null) {
            bindSignData();
            updateSignDayText();
        } else {
            new SignTaskListRequest.Impl(context).copy().request(new SignDataListener(this));
        }

    }

    public final void bindSignData() {
        // signDay (the streak) is wrapped into the days signed this 7-day week.
        currentDay = signTaskGroup.weekDay();
        List<LYSignDay> list = new ArrayList<>();
        // Day numbers start at 1. Example: currentDay 3 marks days 1, 2 and 3 as signed and the
        // rest as unsigned.
        int count = 1;
        for (LYSignTaskGroup.LYSignTaskItem t : this.signTaskGroup.list) {
            LYSignDay day = new LYSignDay();
            day.day = count;
            day.money = t.reward;
            day.isSign = currentDay >= day.day;
            list.add(day);
            count++;
        }
        signDayAdapter.setData(list);

        extraTaskInfo = LYGameTaskManager.getInstance().getVipTaskInfo();

        // After signing, the extra cash task replaces the sign layout and task list, but only when
        // VIP info exists and the manager allows the money-task view. In every other case the
        // daily layout is shown.
        if (signTaskGroup.signStatus == 1 && extraTaskInfo != null && LYGameTaskManager.getInstance().showMoneyTaskGameView()) {
            extraTaskLayout.setVisibility(View.VISIBLE);
            dailySignLayout.setVisibility(View.GONE);
            dailyTaskList.setVisibility(View.GONE);
            extraTaskAdapter.notifyDataSetChanged();
        } else {
            extraTaskLayout.setVisibility(View.GONE);
            dailySignLayout.setVisibility(View.VISIBLE);
            dailyTaskList.setVisibility(View.VISIBLE);
            // A signed day uses index currentDay - 1 and an unsigned day uses index currentDay.
            // Example: weekDay 3 gives list.get(2), the third day, once signed, and list.get(3),
            // the fourth day, before signing.
            if (signTaskGroup.signStatus == 1) {
                currentSignItem = signTaskGroup.list.get(currentDay - 1);
            } else {
                currentSignItem = signTaskGroup.list.get(currentDay);
            }
            DailyTaskAdapter adapter = dailyTaskAdapter;
            // The list is rebuilt on each bind. A task whose type has no entry in the manager's
            // task map is left out, so there can be fewer rows than the item has tasks.
            adapter.taskInfos.clear();
            // copy each task of the day, taking the progress kept by the task manager
            for (LYSignTaskGroup.LYSignTaskItem.Task task : currentSignItem.tasks) {
                LYTaskInfo storedInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task.task_type);
                if (storedInfo != null) {
                    LYTaskInfo taskInfo = new LYTaskInfo();
                    taskInfo.task_type = task.task_type;
                    taskInfo.task_name = task.task_name;
                    // The target comes from the day's task definition and the progress from the
                    // manager. Example: count 2 with max 2 sets status 1, while count 1 leaves the
                    // new object's default status.
                    taskInfo.max = task.count;
                    taskInfo.count = storedInfo.count;
                    if (taskInfo.count >= taskInfo.max) {
                        taskInfo.task_status = 1;
                    }
                    if (taskInfo.task_type == 2) {
                        // Lottery progress loads asynchronously. TaskProgressListener later
                        // overwrites count on this same object, then recomputes completion and
                        // redraws.
                        LotteryDialog.loadRemainingCount(context, new TaskProgressListener(adapter, taskInfo));
                    }
                    adapter.taskInfos.add(taskInfo);
                }
            }
            // Completion is computed after every row is added, so taskCompleted and the
            // sign-button pulse reflect the whole list. Old task pulses are then cancelled,
            // because rebinding the rows starts new ones.
            adapter.refreshCompletion();
            cancelAnimations(this);
            adapter.notifyDataSetChanged();
        }


    }

    public final void updateSignDayText() {
        // Recomputed here so the streak text does not depend on whether bindSignData ran first.
        currentDay = signTaskGroup.weekDay();
        SpannableString spannableString = new SpannableString(TextFormatter.startBuilder("连续签到").append(currentDay).append("天").toString());
        // The span starts at 4, the length of the four-character prefix, and covers exactly the
        // digits of currentDay. Example: currentDay 12 colours characters 4 to 6.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC483C")), 4, 4 + String.valueOf(currentDay).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        signDaysText.setText(spannableString);
    }

    /**
     * Starts a scale pulse on a daily task button and records the set in animatorSets so
     * cancelAnimations can stop it. A null view only skips the clear step.
     */
    public final void trackScaleAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        ObjectAnimator animatorX = TextFormatter.createAnimator(view, "scaleX", new float[]{1, 1.13f, 1}, 700, -1);
        ObjectAnimator animatorY = TextFormatter.createAnimator(view, "scaleY", new float[]{1, 1.13f, 1}, 700, -1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
        animatorSets.add(animatorSet);
    }

    /**
     * Keeps only the latest set in animatorSet, cancelling the one before, and does not add it to
     * animatorSets, so cancelAnimations leaves it running.
     */
    public final void playScaleAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ObjectAnimator animatorX = TextFormatter.createAnimator(view, "scaleX", new float[]{1, 1.13f, 1}, 700, -1);
        ObjectAnimator animatorY = TextFormatter.createAnimator(view, "scaleY", new float[]{1, 1.13f, 1}, 700, -1);
        animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }

    /**
     * Static and taking the dialog, so listeners such as TaskProgressListener call it with their
     * adapter's signDialog. It cancels and removes every set from the front until the list is
     * empty, and removes null entries without cancelling them.
     */
    public static void cancelAnimations(SignDialog dlg) {
        if (dlg.animatorSets != null) {
            while (dlg.animatorSets.size() > 0) {
                AnimatorSet animatorSet = dlg.animatorSets.get(0);
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                dlg.animatorSets.remove(0);
            }
        }
    }

    /**
     * Lists the day's tasks from taskInfos, which bindSignData fills. Its private constructor
     * means only code inside SignDialog can create it.
     */
    public class DailyTaskAdapter extends RecyclerView.Adapter {
        public List<LYTaskInfo> taskInfos;
        /**
         * Gives click and progress listeners the enclosing dialog, through which they reach
         * context and cancelAnimations.
         */
        public final SignDialog signDialog = SignDialog.this;

        private DailyTaskAdapter() {
            taskInfos = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return taskInfos.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.ly_item_sign_daily_task_new, viewGroup, false);
            return new DailyTaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            DailyTaskViewHolder viewHolder = (DailyTaskViewHolder) holder;
            final LYTaskInfo info = taskInfos.get(i);

            viewHolder.titleText.setText(info.task_name + "");
            viewHolder.progressBar.setMax(info.max);
            viewHolder.progressBar.setProgress(info.count);

            TextFormatter.setTextWithValue(new StringBuilder().append(info.count).append("/"), info.max, viewHolder.infoText);

            viewHolder.clickIcon.clearAnimation();

            // Status 1 shows the finished image and disables the button. Any other status enables
            // the button and adds a pulse to animatorSets, so each rebind starts new pulses that
            // cancelAnimations must clear first.
            if (info.task_status == 1) {
                viewHolder.clickIcon.setImageResource(R.drawable.btn_task_end_new);
                viewHolder.clickIcon.setEnabled(false);
            } else {
                viewHolder.clickIcon.setImageResource(R.drawable.btn_task_go_new);
                viewHolder.clickIcon.setEnabled(true);
                trackScaleAnimation(viewHolder.clickIcon);}


            // A new listener on each bind ties the button to this row's current info object.
            viewHolder.clickIcon.setOnClickListener(new calmevex.dialog.SignTaskClickListener(this, info));
        }

        /**
         * Completed only when every task has status 1, which also holds for an empty list. The
         * sign-button pulse starts once, when completed.
         */
        public final void refreshCompletion() {
            boolean isCompleted = true;
            for (LYTaskInfo info : taskInfos) {
                if (info.task_status != 1) {
                    isCompleted = false;
                    break;
                }
            }
            if (isCompleted) {
                playScaleAnimation(dailySignView);
            }
            taskCompleted = isCompleted;
        }

        public class DailyTaskViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ProgressBar progressBar;
            public ImageView clickIcon;
            public TextView infoText;

            public DailyTaskViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.item_title);
                progressBar = itemView.findViewById(R.id.item_progress);
                clickIcon = itemView.findViewById(R.id.item_click);
                infoText = itemView.findViewById(R.id.tv_task_info);
            }

        }
    }

    /**
     * Shows at most one row, the extra cash task in extraTaskInfo. bindSignData notifies it when
     * the extra layout is shown.
     */
    public class ExtraTaskAdapter extends RecyclerView.Adapter {
        public final SignDialog signDialog = SignDialog.this;

        @Override
        public int getItemCount() {
            return extraTaskInfo != null ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.ly_item_sign_daily_task_new, viewGroup, false);
            return new ExtraTaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            ExtraTaskViewHolder viewHolder = (ExtraTaskViewHolder) holder;
            LYVipTaskInfo info = extraTaskInfo;
            viewHolder.titleText.setText("限时现金任务");
            viewHolder.progressBar.setMax(extraTaskInfo.max);
            viewHolder.progressBar.setProgress(extraTaskInfo.count);

            TextFormatter.setTextWithValue(new StringBuilder().append(info.count).append("/"), info.max, viewHolder.infoText);


            // The task counts as done once count reaches max. Example: max 3 with count 3 disables
            // the button, while count 2 enables it and pulses it after signing, through the single
            // set that playScaleAnimation keeps.
            if (info.max <= info.count) {
                viewHolder.clickIcon.setImageResource(R.drawable.btn_task_end_new);
                viewHolder.clickIcon.setEnabled(false);
            } else {
                viewHolder.clickIcon.setImageResource(R.drawable.btn_task_go_new);
                viewHolder.clickIcon.setEnabled(true);
                if (signTaskGroup.signStatus == 1) {
                    playScaleAnimation(viewHolder.clickIcon);
                }
            }

            // The listener opens the money-task dialog without reading this row's data.
            viewHolder.clickIcon.setOnClickListener(new ExtraTaskClickListener(this));
        }

        /**
         * Uses the same layout and view ids as DailyTaskViewHolder.
         */
        public class ExtraTaskViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ProgressBar progressBar;
            public ImageView clickIcon;
            public TextView infoText;

            public ExtraTaskViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.item_title);
                progressBar = itemView.findViewById(R.id.item_progress);
                clickIcon = itemView.findViewById(R.id.item_click);
                infoText = itemView.findViewById(R.id.tv_task_info);
            }


        }
    }
}
