/*
 * Congratulation dialog for earned video coins. show dismisses any dialog already open, keeps the
 * new one in instance, and fills its text from the user's coins and the next available withdrawal.
 * The text fields are read right after construction, so they must be set by the time the
 * constructor returns. Both buttons dismiss the dialog, and only the confirm button calls the
 * callback. onDismissed clears instance so the next show starts fresh.
 */
package calmevex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYGameAmountInfo;

/**
 * Shown after video coins were earned: the multiple earned, the balance and, unless simplified,
 * how far the balance is from the next withdrawal. "去提现" hands over to the callback.
 */
public class AchievementDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * At most one of these is open at a time through show; cleared in onDismissed.
     */
    public static AchievementDialog instance;
    public AchievementDialogCallback callback;
    public TextView titleText;
    public TextView coinText;
    public TextView descText;

    public interface AchievementDialogCallback {
        void onConfirm();
    }

    public AchievementDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
    }

    /** multiple: how many times the video coins were earned (1 or 3). */
    public static void show(Context context, int multiple, boolean simplifiedStyle, AchievementDialogCallback callback) {
        if (instance != null) {
            instance.dismiss();
        }
        instance = new AchievementDialog(context);
        instance.callback = callback;
        // A multiple of 3 puts the 3 into the title; 1 gives the title without a number.
        instance.titleText.setText(multiple > 1 ? "恭喜获得" + multiple + "倍视频币" : "恭喜获得视频币");
        int videoCoin = LYGameTaskManager.getInstance().getUserInfo().video_coin;
        instance.coinText.setText("当前视频币：" + videoCoin);
        LYGameAmountInfo amount = LYGameTaskManager.getInstance().getAvailableGameAmountInfo();
        // The distance line is hidden in the simplified style, or when there is no withdrawal
        // amount.
        if (simplifiedStyle || amount == null) {
            instance.descText.setVisibility(View.GONE);
        } else if (videoCoin < amount.videoCoinNeed) {
            // With 300 coins and videoCoinNeed 1000, the line asks for 700 more coins.
            instance.descText.setText("再攒" + (amount.videoCoinNeed - videoCoin) + "视频币即可提现" + amount.money + "元");
        } else {
            instance.descText.setText("视频币已足够提现" + amount.money + "元");
        }
        instance.show();
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_achievement, null);
        titleText = view.findViewById(R.id.tv_title);
        coinText = view.findViewById(R.id.tv_coin);
        descText = view.findViewById(R.id.tv_desc);
        view.findViewById(R.id.click).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs; the close button only dismisses.
        dismiss();
        if (v.getId() == R.id.click && callback != null) {
            callback.onConfirm();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing the static reference lets the dialog be freed.
        instance = null;
    }
}
