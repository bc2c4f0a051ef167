package calmevex.dialog;

import android.content.Context;

/**
 * Tells the user that today's tasks are used up.
 */
public class TipDialog extends PlainDialog {
    public static TipDialog instance;

    public TipDialog(Context context) {
        super(context, "温馨提示", "今日任务次数已用完，请明天再来~");
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}
