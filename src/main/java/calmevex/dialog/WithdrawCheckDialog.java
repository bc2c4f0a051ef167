package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import calmevex.withdraw.MainTaskView;

/**
 * The withdrawal page: the withdrawal cards of MainTaskView (first, daily and exclusive
 * withdrawal, sign-in and cash tasks). The cards refresh on every UPDATE_TASK_COUNT broadcast;
 * the callback hears when the page closes.
 */
public class WithdrawCheckDialog extends LYBaseDialog {
    public static WithdrawCheckDialog instance;
    /** A tap outside the panel closes the page. */
    public boolean closable;
    public WithdrawCheckCallback callback;
    public TextView titleText;
    public LinearLayout container;
    public MainTaskView taskView;

    public interface WithdrawCheckCallback {
        void onDismiss();
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            taskView.refresh();
        }
    };

    public WithdrawCheckDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        titleText.setText("提现");
        taskView = new MainTaskView(context);
        container.addView(taskView.view);
    }

    public void setCallback(WithdrawCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_card_host, null);
        titleText = view.findViewById(R.id.tv_title);
        container = view.findViewById(R.id.ll_card_container);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onShow() {
        super.onShow();
        setCancelableOnTouchMenuOutside(closable);
        DialogStyle.register(mContext, updateReceiver, new IntentFilter("UPDATE_TASK_COUNT"));
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        DialogStyle.unregister(mContext, updateReceiver);
        DialogStyle.unregister(mContext, taskView.packageReceiver);
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
