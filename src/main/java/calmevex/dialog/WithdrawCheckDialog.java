package calmevex.dialog;

import android.content.Context;

import calmevex.withdraw.MainTaskView;

/**
 * The withdrawal page: the withdrawal cards of MainTaskView (first, daily and exclusive
 * withdrawal, sign-in and cash tasks). The cards refresh on every UPDATE_TASK_COUNT broadcast;
 * the callback hears when the page closes.
 */
public class WithdrawCheckDialog extends CardHostDialog {
    public static WithdrawCheckDialog instance;
    /** A tap outside the panel closes the page. */
    public boolean closable;
    public WithdrawCheckCallback callback;
    public MainTaskView taskView;

    public interface WithdrawCheckCallback {
        void onDismiss();
    }

    public WithdrawCheckDialog(Context context) {
        super(context, "提现");
        taskView = new MainTaskView(context);
        container.addView(taskView.view);
    }

    public void setCallback(WithdrawCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUpdate() {
        taskView.refresh();
    }

    @Override
    public void onShow() {
        super.onShow();
        setCancelableOnTouchMenuOutside(closable);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        DialogStyle.unregister(mContext, taskView.packageReceiver);
        if (taskView.firstWithdrawTaskView != null) {
            taskView.firstWithdrawTaskView.blinkHandler.removeMessages(0);   // the first-withdrawal card's blink
        }
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
