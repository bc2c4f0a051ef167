/*
 * Shows a withdrawal result dialog that back presses and outside touches cannot cancel.
 * customPanel inflates a layout with a money text view and award and close buttons, and both
 * buttons only dismiss it. Each time the dialog is shown, onShow starts two ad preloads, one
 * through the shared LYLoadAdsUtils instance and one through AdPreloader. moneyText is a public
 * field that this class never writes to.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import calmevex.ad.AdPreloader;
import calmevex.util.StatusBarUtils;

public class WithdrawSuccessDialog extends LYBaseDialog implements View.OnClickListener {

    public static WithdrawSuccessDialog instance;
    public TextView moneyText;

    /**
     * Same window setup as the other dialogs here: on Lollipop and later the content draws behind
     * a transparent status bar, and all three cancel routes are turned off so only the buttons
     * close it.
     */
    public WithdrawSuccessDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1,
                false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the content draw behind a transparent status bar
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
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
        View successPage = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_withdraw_succes, null);

        moneyText = successPage.findViewById(R.id.money);
        successPage.findViewById(R.id.award).setOnClickListener(this);
        successPage.findViewById(R.id.close).setOnClickListener(this);
        return successPage;
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead to the same dismiss; the award button starts no extra action here.
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.award) {
            dismiss();
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // Runs on every show, so each time the dialog appears both preload calls start again.
        LYLoadAdsUtils.getInstance().preloadAd(mContext);
        AdPreloader.preload(mContext);
    }
}
