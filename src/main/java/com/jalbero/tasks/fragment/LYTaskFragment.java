/*
 * Builds the task page once and reuses it. onCreateView inflates the layout, adds a MainTaskView's
 * view to the container, registers for the "UPDATE_TASK_COUNT" broadcast, and asks the manager to
 * load the VIP task. Sign-in data comes from the manager's cached signTaskGroup when present;
 * otherwise a SignTaskListRequest is sent, with a listener that holds this fragment. sign()
 * validates the group and the WeChat binding, shows a blocking progress dialog, and sends a
 * SignInRequest with the user's token, passing this fragment and today's reward to the listener.
 */
package com.jalbero.tasks.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragment;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.callback.SignRequestListener;
import calmevex.callback.TaskGroupResponseListener;
import calmevex.request.SignInRequest;
import calmevex.request.SignTaskListRequest;
import calmevex.withdraw.MainTaskView;

/**
 * The task page: today's sign-in with its button above the main task cards (MainTaskView), which
 * refresh on every UPDATE_TASK_COUNT broadcast.
 */
public class LYTaskFragment extends LYBaseFragment {
    public ProgressDialog signDialog;
    public LYSignTaskGroup signTaskGroup;
    public View contentView;
    public TextView signDaysText, signButton;
    public MainTaskView mainTaskView;
    /**
     * Every broadcast reloads the task cards.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTasks();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view avoids inflating again and registering the receiver a second
        // time.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.ly_layout_task_fragment, container, false);
        signDaysText = contentView.findViewById(R.id.tv_sign_days);
        signButton = contentView.findViewById(R.id.tv_sign);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
        LinearLayout taskContainer = contentView.findViewById(R.id.ll_task_container);
        mainTaskView = new MainTaskView(context);
        taskContainer.addView(mainTaskView.view);
        // Undone in onDestroy, with the card view's package receiver.
        context.registerReceiver(updateReceiver, new IntentFilter("UPDATE_TASK_COUNT"));
        // A null callback, so the load's result is not handled here.
        LYGameTaskManager.getInstance().loadVipTaskInfo(context, null);

        signTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
        if (signTaskGroup != null) {
            refreshSignView();
        } else {
            // The response goes to TaskGroupResponseListener, which holds this fragment.
            new SignTaskListRequest.Impl(context).copy().request(new TaskGroupResponseListener(this));
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainTaskView != null) {
            if (mainTaskView.firstWithdrawTaskView != null) {
                // Removing what-0 messages stops any pending blink steps on the card view's
                // handler.
                mainTaskView.firstWithdrawTaskView.blinkHandler.removeMessages(0);   // the first-withdrawal card's blink
            }
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was not
                // registered; that exception is caught here.
                context.unregisterReceiver(updateReceiver);
                context.unregisterReceiver(mainTaskView.packageReceiver);
            } catch (IllegalArgumentException ignored) {
                // the card view had not registered it
            }
        }
    }

    public void sign() {
        // Does nothing without data, when already signed today (status 1), or when the day list is
        // empty.
        if (signTaskGroup == null || signTaskGroup.signStatus == 1 || signTaskGroup.list == null || signTaskGroup.list.isEmpty()) {
            return;
        }
        // An empty openid means WeChat is not bound, so the user is sent to binding instead of
        // signing.
        if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
            LYGameTaskManager.getInstance().showBindingWeChat(context);
            return;
        }
        LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "点击_签到页_签到");
        // Picks today's cell by signDay modulo the list size; for example, signDay 8 with 7 items
        // picks index 1. This is the same expression as the button label.
        String reward = signTaskGroup.list.get(signTaskGroup.signDay % signTaskGroup.list.size()).reward;
        signDialog = new ProgressDialog(context);
        signDialog.setMessage("签到中");
        // The dialog cannot be dismissed by back or an outside tap, so the button cannot be
        // pressed again while it shows.
        signDialog.setCancelable(false);
        signDialog.show();
        SignInRequest.Impl request = new SignInRequest.Impl(context);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        request.copy().request(new SignRequestListener(this, reward));
    }

    public void refreshSignView() {
        // Seeds the manager's cache from a group loaded here, so later pages can skip the request.
        if (LYGameTaskManager.getInstance().signTaskGroup == null) {
            LYGameTaskManager.getInstance().signTaskGroup = signTaskGroup;
        }
        int day = signTaskGroup.weekDay();
        signDaysText.setText("连续签到" + day + "天");
        boolean signed = signTaskGroup.signStatus == 1;
        // The button is disabled once today is signed.
        signButton.setEnabled(!signed);
        // A plain label without an amount when already signed or when there is no day list to
        // price.
        if (signed || signTaskGroup.list == null || signTaskGroup.list.isEmpty()) {
            signButton.setText(signed ? "今日已签到" : "签到");
        } else {
            signButton.setText("签到领" + signTaskGroup.list.get(signTaskGroup.signDay % signTaskGroup.list.size()).reward + "元");
        }
    }

    public void refreshTasks() {
        // Called on every update broadcast.
        mainTaskView.refresh();
    }
}
