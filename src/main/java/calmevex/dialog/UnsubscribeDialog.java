/*
 * Shows a non-cancelable confirmation dialog for leaving the account. The confirm button clears
 * the stored user info, closes the dialog, and then asks the owner-supplied callback for a
 * settings callback to exit through. The close and cancel buttons only dismiss, and dismissal
 * clears the static instance reference.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;

import calmevex.util.StatusBarUtils;

public class UnsubscribeDialog extends LYBaseDialog implements View.OnClickListener {
    public static UnsubscribeDialog instance;
    public UnsubscribeCallback callback;

    /**
     * Asked only when confirm is clicked. A null callback at either level means the user info is
     * still cleared but exit is not called.
     */
    public interface UnsubscribeCallback {
        LYSettingCallBack getSettingCallBack();
    }

    /**
     * Uses the same window setup as the main task dialog: a transparent status bar on Lollipop and
     * above, and no dismissal by back press or outside touch.
     */
    public UnsubscribeDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View returnView = LayoutInflater.from(mContext).inflate(R.layout.ly_game_unsubscribe, null);
        returnView.findViewById(R.id.close).setOnClickListener(this);
        returnView.findViewById(R.id.click).setOnClickListener(this);
        returnView.findViewById(R.id.cancel).setOnClickListener(this);

        return returnView;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.click) {
            // User info is cleared before dismiss and exit, so it is gone even when no exit
            // callback is available.
            LYGameTaskManager.getInstance().clearUserInfo();
            dismiss();
            if (callback != null) {
                LYSettingCallBack settingCallback = callback.getSettingCallBack();
                if (settingCallback != null) {
                    settingCallback.exit();
                }
            }
        } else if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }

}
