/*
 * Builds a centred dialog from ly_dialog_plain with a title, a content text and confirm and cancel
 * buttons; the constructors set the texts. Either button dismisses the dialog, and the confirm
 * button then runs confirmAction when one is set. Callers such as GuideHelper share the static
 * instance to replace the open dialog, and onDismissed clears it only while it still refers to
 * this dialog.
 */
package calmevex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

/**
 * A message with a title and one confirm button. NoticeDialog, TipDialog and ChoiceDialog are the
 * same panel with their own texts.
 */
public class PlainDialog extends LYBaseDialog implements View.OnClickListener {
    public static PlainDialog instance;
    public TextView titleText;
    public TextView contentText;
    public TextView confirmText;
    public TextView cancelText;
    /**
     * Runs after the confirm button has closed the dialog (GuideHelper chains its steps with it).
     */
    public Runnable confirmAction;

    public PlainDialog(Context context) {
        this(context, "温馨提示", "红包券可在提现页兑换现金，提现金额将发放至您绑定的微信账户。");
    }

    public PlainDialog(Context context, String title, String content) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        titleText.setText(title);
        contentText.setText(content);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_plain, null);
        titleText = view.findViewById(R.id.tv_title);
        contentText = view.findViewById(R.id.tv_content);
        confirmText = view.findViewById(R.id.click);
        cancelText = view.findViewById(R.id.cancel);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first for both buttons; only the confirm button then runs the action,
        // and cancel just closes.
        dismiss();
        if (v.getId() == R.id.click && confirmAction != null) {
            confirmAction.run();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // The identity check keeps a newer dialog already stored in instance, such as the next
        // guide step, from being cleared when this older one finishes closing.
        if (instance == this) {
            instance = null;
        }
    }
}
