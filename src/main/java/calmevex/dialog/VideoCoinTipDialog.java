/*
 * Lets the user pick how to earn video coins. customPanel reads today's lucky count and enables
 * the lucky button only when it is above zero. Every click dismisses the dialog and then reports
 * the choice to callback. If callback is not set by the time of the click, the choice is dropped.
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
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.callback.RewardVideoCallback;

/**
 * Offers the two reward video modes for video coins: the lucky one while lucky places are left,
 * or the plain one. tipText (set by the manager) tells how many coins a withdrawal still needs.
 */
public class VideoCoinTipDialog extends LYBaseDialog implements View.OnClickListener {
    public static VideoCoinTipDialog instance;
    public int needCoin;
    public TextView tipText;
    public TextView luckyText;
    public View luckyButton;
    public RewardVideoCallback callback;

    public VideoCoinTipDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_video_coin_tip, null);
        tipText = view.findViewById(R.id.tv_tip);
        luckyText = view.findViewById(R.id.tv_lucky);
        luckyButton = view.findViewById(R.id.lucky);
        int lucky = LYUserCacheUtils.getLuckyCount();
        luckyText.setText("今日剩余幸运名额：" + lucky + "个");
        // With a count of 0 the lucky button stays disabled, so onPlayVideo cannot be reached.
        luckyButton.setEnabled(lucky > 0);
        luckyButton.setOnClickListener(this);
        view.findViewById(R.id.normal).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for every control, close included. Close, like any id other than
        // lucky or normal, ends in onRefresh rather than a video.
        dismiss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.lucky) {
            callback.onPlayVideo();
        } else if (v.getId() == R.id.normal) {
            callback.onPlayVideoNoLuck();
        } else {
            callback.onRefresh();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}
