/*
 * Shows the user's invite counts, balance and own invite code, and lists invite tasks whose claim
 * buttons depend on the cached invite success count. customPanel builds the views from
 * LYGameTaskManager's cached user info. show() then requests the task list, and the adapter draws
 * mInvitelist, which starts empty. submitTask sends one claim, updates the cached coin, money and
 * todayCoin values, and redraws the rows. dismiss() may open a follow-up dialog when mType and
 * mIsFromDialog allow it.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYInviteTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;

import calmevex.util.TextFormatter;
import calmevex.util.StatusBarUtils;
import calmevex.request.InviteTaskListRequest;
import calmevex.request.InviteTaskSubmitRequest;
import calmevex.response.InviteTaskSubmitResponse;

/**
 * Dialog for invite progress and invite tasks. The counts come from the cached user info; the task
 * list and the success count are fetched on each show(), so the adapter is empty until that request answers.
 */
public class InvitationDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Static handle to a dialog; onDismissed sets it back to null.
     */
    public static InvitationDialog instance;
    /**
     * Read only in dismiss(), together with mType, to decide whether closing opens a follow-up
     * dialog.
     */
    public boolean mIsFromDialog;
    public InvitationAdapter mAdapter;
    public TextView mCodeView;
    /**
     * Holds the progress dialog of the latest submitTask call; both request callbacks dismiss
     * whatever this field holds when they run.
     */
    public ProgressDialog mDialog;
    public TextView mHoldCountView;
    public TextView mInviteTotalView;
    /**
     * Backing list for the adapter, shared by reference; it stays empty until the task list
     * request answers.
     */
    public List<LYInviteTaskInfo> mInvitelist = new ArrayList<>();
    public View mInvitetionCodeView;
    public TextView mMoneyView;
    public RecyclerView mRecyclerView;
    public TextView mSuccessCountView;
    /**
     * Only the value 1, combined with mIsFromDialog, triggers the follow-up chain in dismiss().
     */
    public int mType;

    /**
     * Renders one row per entry of the outer mInvitelist, so any change to that list must be
     * followed by a notify call on this adapter.
     */
    public class InvitationAdapter extends RecyclerView.Adapter {
        public LayoutInflater mInflater;

        InvitationAdapter() {
            this.mInflater = LayoutInflater.from(InvitationDialog.this.mContext);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new InviteViewHolder(this.mInflater.inflate(R.layout.ly_game_item_invatation, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Every row's progress and button state use the same user-wide user_invite_success
            // value; only task_max and user_task_status differ per task.
            InviteViewHolder inviteViewHolder = (InviteViewHolder) viewHolder;
            LYInviteTaskInfo taskInfo = InvitationDialog.this.mInvitelist.get(position);
            TextFormatter.setText(new StringBuilder(), taskInfo.task_name, "", inviteViewHolder.mTitleView);
            // When is_money is 1 the reward is shown as text with a unit suffix; otherwise
            // task_reward must hold an integer string, because Integer.parseInt throws on anything
            // else.
            if (taskInfo.is_money == 1) {
                TextFormatter.setText(new StringBuilder(), taskInfo.task_reward, "元", inviteViewHolder.mMoneyView);
            } else {
                inviteViewHolder.mMoneyView.setText(Integer.parseInt(taskInfo.task_reward) + "");
            }
            inviteViewHolder.mProgressBar.setMax(taskInfo.task_max);
            inviteViewHolder.mProgressBar.setProgress(LYGameTaskManager.getInstance().getUserInfo().user_invite_success);
            // Builds the label as success count, "/", then the target. For example, 3 successes
            // against task_max 5 gives "3/5".
            TextFormatter.setTextWithValue(new StringBuilder().append(LYGameTaskManager.getInstance().getUserInfo().user_invite_success).append("/"), taskInfo.task_max, inviteViewHolder.mTaskInfoView);
            // Claimed status is checked first, so a claimed task stays disabled even when the
            // count reaches the target. With 5 successes and task_max 5 an unclaimed task gets the
            // enabled receive button; with 3 it gets the disabled undo button.
            if (taskInfo.user_task_status) {
                inviteViewHolder.mClickImageView.setImageResource(R.drawable.btn_task_received);
                inviteViewHolder.mClickImageView.setEnabled(false);
            } else if (LYGameTaskManager.getInstance().getUserInfo().user_invite_success >= taskInfo.task_max) {
                inviteViewHolder.mClickImageView.setImageResource(R.drawable.btn_task_receive);
                inviteViewHolder.mClickImageView.setEnabled(true);
            } else {
                inviteViewHolder.mClickImageView.setImageResource(R.drawable.btn_task_undo);
                inviteViewHolder.mClickImageView.setEnabled(false);
            }
            // The listener is replaced on every bind so that a recycled holder never keeps the
            // task of a row it showed earlier.
            inviteViewHolder.mClickImageView.setOnClickListener(new InviteTaskClickListener(this, taskInfo));
        }

        @Override
        public int getItemCount() {
            return InvitationDialog.this.mInvitelist.size();
        }

        public class InviteViewHolder extends RecyclerView.ViewHolder {
            public ImageView mClickImageView;
            public TextView mMoneyView;
            public ProgressBar mProgressBar;
            public TextView mTaskInfoView;
            public TextView mTitleView;

            public InviteViewHolder(@NonNull View view) {
                super(view);
                this.mTitleView = view.findViewById(R.id.item_title);
                this.mMoneyView = view.findViewById(R.id.item_money);
                this.mProgressBar = view.findViewById(R.id.item_progress);
                this.mClickImageView = view.findViewById(R.id.item_click);
                this.mTaskInfoView = view.findViewById(R.id.tv_task_info);
            }
        }
    }

    public InvitationDialog(Context context) {
        // The window is wrap-content and centered, with a translucent background colour.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Let the dialog draw behind a transparent status bar
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Lollipop and later can set the status bar colour; root_layout is told not to fit
            // system windows so its content is not padded under that bar.
            window.setStatusBarColor(this.mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        // Back press and outside touches cannot close the dialog, so the close button or code that
        // calls dismiss() are the ways out.
        setCancelable(false);
    }

    /** Lets WithdrawDialog refresh this dialog's balance when it closes. */
    public static class InviteWithdrawCallback implements WithdrawDialog.WithdrawCallback {
        /**
         * Kept so the callback can reach this dialog's views after WithdrawDialog closes.
         */
        public final InvitationDialog owner;

        public InviteWithdrawCallback(InvitationDialog owner) {
            this.owner = owner;
        }
    }

    /**
     * Static accessors expose private state and submitTask to helper classes such as the list
     * listener and the row click listener.
     */
    public static TextView getMoneyView(InvitationDialog dialog) {
        return dialog.mMoneyView;
    }

    public static List getInviteList(InvitationDialog dialog) {
        return dialog.mInvitelist;
    }

    public static void submit(InvitationDialog dialog, LYInviteTaskInfo info) {
        dialog.submitTask(info);
    }

    @Override
    public View customPanel() {
        // The panel is inflated without a parent, so the base dialog attaches it.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.ly_dialog_invitation, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.copy_code).setOnClickListener(this);
        view.findViewById(R.id.invitation_detail).setOnClickListener(this);
        view.findViewById(R.id.widthdraw_money).setOnClickListener(this);
        this.mInvitetionCodeView = view.findViewById(R.id.invitation_code);
        // Code entry is hidden for users who were already invited, and shown otherwise.
        this.mInvitetionCodeView.setVisibility(LYGameTaskManager.getInstance().getUserInfo().user_invited ? View.GONE : View.VISIBLE);
        this.mInvitetionCodeView.setOnClickListener(this);
        this.mCodeView = view.findViewById(R.id.code);
        this.mCodeView.setText(LYGameTaskManager.getInstance().getUserInfo().user_code);
        this.mInviteTotalView = view.findViewById(R.id.ljyq);
        // The counts are read from cached user info once, when the panel is built. Only the money
        // view is refreshed later, after a successful claim.
        this.mInviteTotalView.setText(LYGameTaskManager.getInstance().getUserInfo().user_invite_total + "");
        this.mSuccessCountView = view.findViewById(R.id.yqcg);
        this.mSuccessCountView.setText(LYGameTaskManager.getInstance().getUserInfo().user_invite_success + "");
        this.mHoldCountView = view.findViewById(R.id.ddtx);
        this.mHoldCountView.setText(LYGameTaskManager.getInstance().getUserInfo().user_invite_hold + "");
        view.findViewById(R.id.now_invitation).setOnClickListener(this);
        this.mMoneyView = view.findViewById(R.id.money);
        // The balance string from user info is shown with a unit suffix appended.
        TextFormatter.setText(new StringBuilder(), LYGameTaskManager.getInstance().getUserInfo().money, "元", this.mMoneyView);
        this.mRecyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reads mInvitelist directly and so shows no rows until the list request fills
        // it.
        this.mAdapter = new InvitationAdapter();
        this.mRecyclerView.setAdapter(this.mAdapter);
        return view;
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first; the follow-up dialog opens only after this one has closed.
        super.dismiss();
        if (this.mType == 1 && this.mIsFromDialog) {
            // A null or empty unused task list leads to the lottery dialog, and the return skips
            // the new-user task path.
            if (LYGameTaskManager.getInstance().getUnusedTaskList() == null || LYGameTaskManager.getInstance().getUnusedTaskList().size() == 0) {
                LYEventCommit.commitShowEvent(this.mContext, LYEventCommit.PAGE_LOTTERY);
                LYGameTaskManager.getInstance().showLotteryDialog(this.mContext, null);
                return;
            }
            // Reached only when the unused task list was non-empty at the check above.
            LYEventCommit.commitShowEvent(this.mContext, LYEventCommit.PAGE_NEW_USER_TASK);
            if (LYGameTaskManager.getInstance().getUnusedTaskList() != null && LYGameTaskManager.getInstance().getUnusedTaskList().size() > 0) {
                LYGameTaskManager.getInstance().showNewWelfare(this.mContext, true);
            } else {
                LYGameTaskManager.getInstance().showWithdraw(this.mContext, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismiss();
        } else if (view.getId() == R.id.copy_code) {
            // Copies whatever text the code view shows, which is user_code as set in customPanel.
            String code = this.mCodeView.getText().toString();
            ((ClipboardManager) this.mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", code));
            LYToastUtils.show(this.mContext, "复制成功");
        } else if (view.getId() == R.id.now_invitation) {
            LYGameTaskManager.getInstance().shareToWeChat(this.mContext);
        } else if (view.getId() == R.id.invitation_detail) {
            LYGameTaskManager.getInstance().showInviteDetail(this.mContext);
        } else if (view.getId() == R.id.widthdraw_money) {
            // The callback carries this dialog so the withdraw flow can refresh its balance.
            LYGameTaskManager.getInstance().showOptionDialog(this.mContext, new InviteWithdrawCallback(this));
        } else if (view.getId() == R.id.invitation_code) {
            BindCodeDialog.show(this.mContext, new InviteDialog.BindCallback() {

                @Override
                public void onBindSuccess(int reward) {
                    if (reward > 0) {
                        LYGameTaskManager.getInstance().showLevelDialog(InvitationDialog.this.mContext, reward);
                    }
                    InvitationDialog.this.mInvitetionCodeView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing the static handle lets the closed dialog be garbage collected.
        instance = null;
    }

    @Override
    public void show() {
        // The dialog is shown before the request starts, so the list appears empty until
        // InviteTaskListListener answers. Each show() sends a fresh request.
        super.show();
        InviteTaskListRequest.Impl impl = new InviteTaskListRequest.Impl(this.mContext);
        impl.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new InviteTaskListRequest(impl.context, impl).request(new InviteTaskListListener(this));
    }

    public final void submitTask(final LYInviteTaskInfo taskInfo) {
        // A new progress dialog is created for every call and blocks nothing else; the callbacks
        // dismiss it on both success and error.
        this.mDialog = new ProgressDialog(this.mContext);
        this.mDialog.setMessage("提交中");
        this.mDialog.show();
        InviteTaskSubmitRequest.Impl impl = new InviteTaskSubmitRequest.Impl(this.mContext);
        impl.token = LYGameTaskManager.getInstance().getUserInfo().token;
        impl.taskId = taskInfo.task_id;
        new InviteTaskSubmitRequest(impl.context, impl).request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception e) {
                LYToastUtils.show(InvitationDialog.this.mContext, "提交失败，请重试");
                InvitationDialog.this.mDialog.dismiss();
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // The progress dialog is dismissed before the result is checked, so failed
                // responses also remove it.
                InvitationDialog.this.mDialog.dismiss();
                if (response.isSuccess()) {
                    InviteTaskSubmitResponse inviteTaskSubmitResponse = (InviteTaskSubmitResponse) response;
                    // Coin and money overwrite the cached values only when present, but todayCoin
                    // is added. For example, a cached 100 plus a response of 20 gives 120.
                    if (inviteTaskSubmitResponse.coin > 0) {
                        LYGameTaskManager.getInstance().getUserInfo().coin = inviteTaskSubmitResponse.coin;
                    }
                    if (!TextUtils.isEmpty(inviteTaskSubmitResponse.money)) {
                        LYGameTaskManager.getInstance().getUserInfo().money = inviteTaskSubmitResponse.money;
                    }
                    if (inviteTaskSubmitResponse.todayCoin > 0) {
                        LYGameTaskManager.getInstance().getUserInfo().todayCoin = LYGameTaskManager.getInstance().getUserInfo().todayCoin + inviteTaskSubmitResponse.todayCoin;
                    }
                    // The broadcast tells other screens that hold the coin values to refresh.
                    InvitationDialog.this.mContext.sendBroadcast(new Intent("UPDATE_COIN"));
                    taskInfo.user_task_status = true;
                    // Marking the task claimed and redrawing switches its row to the disabled
                    // received button.
                    InvitationDialog.this.mAdapter.notifyDataSetChanged();
                    if (taskInfo.is_money == 1) {
                        LYGameTaskManager.getInstance().showMessageDialog(InvitationDialog.this.mContext, taskInfo.task_reward);
                    } else {
                        // Non-money rewards go through Integer.parseInt again, so task_reward must
                        // be an integer string here as well.
                        LYGameTaskManager.getInstance().showLevelDialog(InvitationDialog.this.mContext, Integer.parseInt(taskInfo.task_reward));
                    }
                    TextFormatter.setText(new StringBuilder(), LYGameTaskManager.getInstance().getUserInfo().money, "元", InvitationDialog.this.mMoneyView);
                    return;
                }
                LYToastUtils.show(InvitationDialog.this.mContext, response.getMsg());
            }
        });
    }
}
