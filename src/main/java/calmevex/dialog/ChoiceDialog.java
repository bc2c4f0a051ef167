/*
 * Leave-confirmation dialog based on PlainDialog with a fixed title and message, a confirm text
 * and a visible cancel button. A click first goes to the parent's handler, then to the callback:
 * the confirm button calls onConfirm and any other clicked view calls onCancel.
 */
package calmevex.dialog;

import android.content.Context;
import android.view.View;

import com.jalbero.tasks.R;

/**
 * Asks whether to leave and give up the current reward; the callback gets the answer.
 */
public class ChoiceDialog extends PlainDialog {
    public static ChoiceDialog instance;
    public ChoiceCallback callback;

    public interface ChoiceCallback {
        void onConfirm();

        void onCancel();
    }

    public ChoiceDialog(Context context) {
        super(context, "温馨提示", "现在离开将放弃本次奖励，确定离开吗？");
        confirmText.setText("确定");
        // The cancel button is shown, as this dialog needs both answers.
        cancelText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (callback != null) {
            if (v.getId() == R.id.click) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clears the shared static reference once the dialog closes.
        instance = null;
    }
}
