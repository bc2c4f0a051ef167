/*
 * Base for centred dialogs that reload on the UPDATE_TASK_COUNT broadcast. The receiver is
 * registered in onShow and unregistered in onDismissed, so onUpdate runs only between those two
 * calls.
 */
package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.ViewGroup;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

/** A centred page of this package's style that calls onUpdate on every UPDATE_TASK_COUNT broadcast while it shows. */
public abstract class UpdatingDialog extends LYBaseDialog {
    /**
     * Each dialog has its own receiver object, and the same object is registered and later
     * unregistered.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUpdate();
        }
    };

    public UpdatingDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
    }

    public abstract void onUpdate();

    @Override
    public void onShow() {
        super.onShow();
        DialogStyle.register(mContext, updateReceiver, new IntentFilter("UPDATE_TASK_COUNT"));
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        DialogStyle.unregister(mContext, updateReceiver);
    }
}
