/*
 * Offers a reward video for the video task (type 3). The constructor reads that task from the
 * manager's map to fill the reward and progress texts. A click on the award button hands the work
 * to the manager's commitTask. Its listener either dismisses and shows the level dialog, or
 * re-enables the button and toasts the error.
 */
package calmevex.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * Watch a reward video for coins: the video task (3) through the manager's commitTask, after
 * which this dialog shows the reward. The panel shows the task's reward and today's progress.
 */
public class VideoAwardDialog extends LYBaseDialog implements View.OnClickListener {
    public static final int TASK_VIDEO = 3;
    public static VideoAwardDialog instance;
    public TextView rewardText;
    public TextView progressText;
    public View awardButton;

    public VideoAwardDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
        LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(TASK_VIDEO);
        // A missing task, or one at its limit such as count 5 of max 5, disables the button, so
        // commitTask is not reached from this dialog. progressText keeps its layout text in this
        // case.
        if (info == null || info.count >= info.max) {
            rewardText.setText("今日视频奖励已领完，明天再来吧");
            awardButton.setEnabled(false);
        } else {
            rewardText.setText("观看视频可获得" + info.reward + "红包券");
            progressText.setText("今日已领取" + info.count + "/" + info.max + "次");
        }
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_video_award, null);
        rewardText = view.findViewById(R.id.tv_reward);
        progressText = view.findViewById(R.id.tv_progress);
        awardButton = view.findViewById(R.id.award);
        awardButton.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
            return;
        }
        // The button is disabled before the request so a second tap cannot commit twice; only
        // onError turns it back on.
        awardButton.setEnabled(false);
        LYGameTaskManager.getInstance().commitTask((Activity) mContext, TASK_VIDEO, true, new OnSucceedListener() {
            @Override
            public void onSucceed() {
                dismiss();
                // The level dialog takes the reward from task 3's map entry as it stands after the
                // commit.
                LYGameTaskManager.getInstance().showLevelDialog(mContext, LYGameTaskManager.getInstance().getTaskInfoMaps().get(TASK_VIDEO).reward, false);
            }

            @Override
            public void onError(String msg) {
                awardButton.setEnabled(true);
                LYToastUtils.show(mContext, msg);
            }
        });
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}
