/*
 * Dialog for entering an inviter's code. show replaces any open dialog. A click on the submit
 * button checks the trimmed code: it must not be empty and must not be the user's own code. It
 * then shows a non-cancelable progress dialog and sends the bind request, whose result goes to a
 * BindCodeRequestListener that holds this dialog. Closing, by any path, also closes the progress
 * dialog.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.request.BindInviteCodeRequest;

/**
 * Enter the inviter's code: user-invite binds it (BindCodeRequestListener), then the bind reward
 * goes to the listener, an InviteDialog.BindCallback.
 */
public class BindCodeDialog extends LYBaseDialog implements View.OnClickListener {
    public static BindCodeDialog instance;
    public ProgressDialog loadingDialog;
    public OnBindListener listener;
    public EditText codeEdit;

    /**
     * Declares no methods; show only stores the listener in the dialog.
     */
    public interface OnBindListener {
    }

    public BindCodeDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        // Created once with the dialog; back cannot close it, and it closes in onDismissed.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("绑定中");
        loadingDialog.setCancelable(false);
    }

    public static void show(Context context, OnBindListener listener) {
        if (instance != null) {
            instance.dismiss();
        }
        instance = new BindCodeDialog(context);
        instance.listener = listener;
        instance.show();
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_bind_code, null);
        codeEdit = view.findViewById(R.id.et_code);
        view.findViewById(R.id.click).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
            return;
        }
        // Trimmed, so " abc " is sent and compared as "abc".
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            LYToastUtils.show(mContext, "请输入邀请码");
        } else if (code.equals(LYGameTaskManager.getInstance().getUserInfo().user_code)) {
            LYToastUtils.show(mContext, "不能填写自己的邀请码");
        } else {
            loadingDialog.show();
            BindInviteCodeRequest params = new BindInviteCodeRequest.BindInviteCodeRequestDefault(mContext);
            params.token = LYGameTaskManager.getInstance().getUserInfo().token;
            params.code = code;
            // The outcome, success or failure, is handled by BindCodeRequestListener, which gets
            // this dialog.
            new BindInviteCodeRequest(mContext, params).request(new BindCodeRequestListener(this));
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        // Closes the progress dialog too, so it cannot outlive this dialog.
        loadingDialog.dismiss();
    }
}
