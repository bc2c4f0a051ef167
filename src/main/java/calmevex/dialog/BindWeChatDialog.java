/*
 * WeChat binding prompt that can be closed only through its close button, since touches outside
 * and back are turned off. The bind button shows a progress dialog and starts the WeChat sign-in.
 * Success shows a toast and closes the prompt. An error shows the message, or a default text, and
 * leaves the prompt open for another try. show keeps at most one prompt in instance.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

/** Asks the user to bind WeChat: the button starts WeChat's sign-in, which ends in the binding. */
public class BindWeChatDialog extends LYBaseDialog implements View.OnClickListener {

    public static BindWeChatDialog instance;
    public ProgressDialog progressDialog;

    public BindWeChatDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // Closing is left to the close button and a successful bind.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public static void show(Context context) {
        if (instance != null) {
            instance.dismiss();
        }
        instance = new BindWeChatDialog(context);
        instance.show();
    }

    @Override
    public View customPanel() {
        View panel = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_bind_wechat, null);
        panel.findViewById(R.id.close).setOnClickListener(this);
        panel.findViewById(R.id.bind_wechat).setOnClickListener(this);
        return panel;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.bind_wechat) {
            // A new progress dialog on each click; the callbacks below always close it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("绑定中");
            progressDialog.show();
            new LYUserCacheUtils(mContext).wechatAuthLogin(new OnSucceedListener() {
                @Override
                public void onSucceed() {
                    progressDialog.dismiss();
                    LYToastUtils.show(mContext, "绑定成功");
                    dismiss();
                }

                @Override
                public void onError(String msg) {
                    progressDialog.dismiss();
                    // An empty error message falls back to the generic failure text.
                    LYToastUtils.show(mContext, TextUtils.isEmpty(msg) ? "绑定失败" : msg);
                }
            });
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing the static reference lets show open a new prompt later.
        instance = null;
    }
}
