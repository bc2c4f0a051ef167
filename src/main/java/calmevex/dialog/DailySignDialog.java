package calmevex.dialog;

import android.content.Context;

import calmevex.withdraw.SignDialog;

/**
 * The daily sign-in page: the sign days, today's sign tasks and the sign button (SignDialog). The
 * tasks rebind on every UPDATE_TASK_COUNT broadcast.
 */
public class DailySignDialog extends CardHostDialog {
    public static DailySignDialog instance;
    public SignDialog signView;

    public DailySignDialog(Context context) {
        super(context, "每日签到");
        signView = new SignDialog(context);
        container.addView(signView.view);
        signView.refresh();
    }

    @Override
    public void onUpdate() {
        signView.refresh();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        SignDialog.cancelAnimations(signView);
        if (signView.animatorSet != null) {
            signView.animatorSet.cancel();
        }
    }
}
