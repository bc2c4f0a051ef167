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

import calmevex.withdraw.SignDialog;

/**
 * The daily sign-in page: the sign days, today's sign tasks and the sign button (SignDialog). The
 * tasks rebind on every UPDATE_TASK_COUNT broadcast.
 */
public class DailySignDialog extends LYBaseDialog {
    public static DailySignDialog instance;
    public TextView titleText;
    public LinearLayout container;
    public SignDialog signView;

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            signView.refresh();
        }
    };

    public DailySignDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        titleText.setText("每日签到");
        signView = new SignDialog(context);
        container.addView(signView.view);
        signView.refresh();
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
        DialogStyle.register(mContext, updateReceiver, new IntentFilter("UPDATE_TASK_COUNT"));
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        DialogStyle.unregister(mContext, updateReceiver);
        SignDialog.cancelAnimations(signView);
        if (signView.animatorSet != null) {
            signView.animatorSet.cancel();
        }
    }
}
