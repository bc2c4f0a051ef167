/*
 * Shows the settings panel: the player's name, ID and avatar, sound and music switches, and
 * entries for binding a login, the user agreement, the privacy policy, unsubscribing and exiting.
 * customPanel fills the user fields from the task manager's cached user info and sends every tap
 * to onClick. The switches forward straight to the callback field. Every entry except the avatar
 * closes the dialog and then hands off to another dialog or flow, and onDismissed clears the
 * static instance.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.qq.e.comm.util.StringUtil;

import java.util.HashMap;

import calmevex.util.TextFormatter;
import calmevex.util.StatusBarUtils;

public class SettingDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * Static handle that is set back to null in onDismissed; nothing in this class assigns it.
     */
    public static SettingDialog instance;
    public TextView nameText, idText;
    public LinearLayout pullLayout;
    public ProgressDialog progressDialog;

    public ToggleButton musicToggle;
    public ToggleButton soundToggle;


    /**
     * Receives the music, sound and exit events. The switch listeners call it directly, so it must
     * be set before a switch is flipped; the exit path checks it for null.
     */
    public LYSettingCallBack callback;
    public HashMap<String, Boolean> settings;


    public SettingDialog(Context context, HashMap<String, Boolean> settings) {
        // Centred, wrap-content window on a no-title light theme with a translucent background.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // On API 21 and above the window draws under a transparent status bar, and
        // setFitsSystemWindows(false) on the root keeps the layout from being padded below that
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View rootView = findViewById(R.id.root_layout);
            if (rootView != null)
                rootView.setFitsSystemWindows(false);
        }
        // Together these three calls leave the dialog's own buttons as the only way to close it:
        // neither a touch outside nor the back key dismisses it.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.settings = settings;
    }

    @Override
    public View customPanel() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.ly_game_setting, null);
        root.findViewById(R.id.exit).setOnClickListener(this);
        root.findViewById(R.id.close).setOnClickListener(this);
        root.findViewById(R.id.yhxy).setOnClickListener(this);
        root.findViewById(R.id.yszc).setOnClickListener(this);
        root.findViewById(R.id.subscribe).setOnClickListener(this);
        root.findViewById(R.id.head_img).setOnClickListener(this);

        nameText = root.findViewById(R.id.user_name);
        idText = root.findViewById(R.id.user_id);

        // A user with no name is shown as the guest prefix followed by user_code; the ID line
        // always shows user_code.
        if (StringUtil.isEmpty(LYGameTaskManager.getInstance().getUserInfo().user_name)) {
            nameText.setText(TextFormatter.startBuilder("游客_").append(LYGameTaskManager.getInstance().getUserInfo().user_code).toString());
        } else {
            nameText.setText(LYGameTaskManager.getInstance().getUserInfo().user_name);
        }
        idText.setText(TextFormatter.startBuilder("ID：").append(LYGameTaskManager.getInstance().getUserInfo().user_code).toString());
        pullLayout = root.findViewById(R.id.pull_layout);
        pullLayout.setOnClickListener(this);
        // The bind-login entry is hidden once the user has an openid, so only users who have not
        // bound yet can reach the pull_layout branch of onClick.
        if (!StringUtil.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
            pullLayout.setVisibility(View.GONE);
        }
        musicToggle = root.findViewById(R.id.music);
        soundToggle = root.findViewById(R.id.sound);
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.sound(isChecked);
            }
        });
        musicToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.music(isChecked);
            }
        });
        LYImageLoader.with(mContext).load(LYGameTaskManager.getInstance().getUserInfo().avatar).setRoundedCorners(500).into((ImageView) root.findViewById(R.id.head_img));
        return root;
    }

    /**
     * Avatar tap timing: lastClickTime holds the previous tap in epoch milliseconds, and
     * clickCount holds the length of the current run of quick taps.
     */
    public long lastClickTime;
    public int clickCount;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismiss();
        } else if (view.getId() == R.id.pull_layout) {
            // The settings dialog closes before the login starts. The progress dialog is a
            // separate window on mContext, so it stays up until a wechatAuthLogin callback
            // dismisses it.
            dismiss();
            //登录流程
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("登录中");
            progressDialog.show();
            LYUserCacheUtils userCacheUtils = new LYUserCacheUtils(mContext);

            userCacheUtils.wechatAuthLogin(new OnSucceedListener() {
                @Override
                public void onError(String msg) {
                    if (progressDialog != null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // An empty or null error message falls back to a generic bind-failure toast.
                    if(!TextUtils.isEmpty(msg)){
                        LYToastUtils.show(mContext, msg);
                    }else{
                        LYToastUtils.show(mContext, "绑定失败");
                    }
                }

                @Override
                public void onSucceed() {
                    progressDialog.dismiss();
                    LYToastUtils.show(mContext, "绑定成功");
                }
            });


        } else if (view.getId() == R.id.yhxy) {
            dismiss();
            LYGameTaskManager.showProtocol(mContext);
        } else if (view.getId() == R.id.yszc) {
            dismiss();
            LYGameTaskManager.showPrivacy(mContext);
        } else if (view.getId() == R.id.exit) {
            // User info is cleared before callback.exit() runs, so the exit handler already sees a
            // logged-out user.
            LYGameTaskManager.getInstance().clearUserInfo();
            dismiss();
            if (callback != null)
                callback.exit();
        } else if (view.getId() == R.id.subscribe) {
            dismiss();
            // getSettingCallBack returns the callback field at the moment it is asked for, not a
            // value captured when the unsubscribe dialog opens.
            LYGameTaskManager.getInstance().showUnsubscribeDialog(mContext, new UnsubscribeDialog.UnsubscribeCallback() {
                @Override
                public LYSettingCallBack getSettingCallBack() {
                    return callback;
                }
            });
        } else if (view.getId() == R.id.head_img) {
            // Taps less than 500 ms apart add one to the run, and a slower tap restarts it at 1.
            // With taps at 0, 300, 600, 900, 1200 and 1500 ms the count climbs from 1 to 6, passes
            // the test on the sixth tap and is reset to 0.
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < 500) {
                clickCount++;
                if (clickCount > 5) {
                    clickCount = 0;
                    StringBuilder sb = new StringBuilder();
                    sb.append("imei=").append(LYDeviceUtils.getImei(mContext)).append("\n").append("oaid=").append(LYGameTaskManager.getInstance().getOaid());
                }
            } else {
                clickCount = 1;
            }
            lastClickTime = currentTimeMillis;
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}
