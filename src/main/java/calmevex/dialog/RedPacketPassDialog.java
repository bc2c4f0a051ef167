/*
 * Shows one red packet and claims it. setMode sets the title and button text and, for game modes,
 * the remaining reward of the group task; setTaskInfo fills the texts of a task reward. The open
 * button claims at once in mode 3 and otherwise plays a reward video, claiming only if the video
 * completed before it closed. receive sends game modes to redPacketsGroupRequest and task modes to
 * claimTaskReward, then dismisses. Close reports the mode to the callback, and onDismissed clears
 * instance and calls the callback's onDismiss.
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
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * The game's red packets and the task reward. Modes -1 (level pass), 0 (eliminate), 1 (bubbles)
 * and 4 (level-up) open after a reward video through the red packet group tasks 31 to 34. Mode 2
 * claims the task's reward after a video, mode 3 claims it at once.
 */
public class RedPacketPassDialog extends LYBaseDialog implements View.OnClickListener {
    public static RedPacketPassDialog instance;
    /**
     * Must lie between -1 and 4, because setMode indexes a six-entry title array with mode + 1.
     */
    public int mode;
    public LYTaskInfo taskInfo;
    public LYCustomspassCallback callback;
    public TextView titleText;
    public TextView rewardText;
    public TextView openText;
    /**
     * Reset by each playVideo, set when the video completes and checked when it closes.
     */
    public boolean videoDone;

    public RedPacketPassDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        DialogStyle.apply(this);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_red_packet_pass, null);
        titleText = view.findViewById(R.id.tv_title);
        rewardText = view.findViewById(R.id.tv_reward);
        openText = view.findViewById(R.id.tv_open);
        openText.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    /** The red packet group task of a game mode, 0 for the task reward modes. */
    public int groupTaskType() {
        // Example: mode 1 gives 33, while modes 2 and 3 give 0, so receive falls back to taskInfo.
        switch (mode) {
            case -1:
                return 31;
            case 0:
                return 32;
            case 1:
                return 33;
            case 4:
                return 34;
            default:
                return 0;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The index is mode + 1: mode -1 gives "通关红包", mode 4 gives "升级红包", and modes 2 and 3 both
        // give "任务奖励".
        String[] titles = {"通关红包", "消除红包", "泡泡红包", "任务奖励", "任务奖励", "升级红包"};
        titleText.setText(titles[mode + 1]);
        openText.setText(mode == 3 ? "领取奖励" : "看视频领取");
        if (groupTaskType() > 0) {
            LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(groupTaskType());
            // Example: count 5 and max 5, or no task info, disables the button, so neither a video
            // nor a claim can start.
            if (info == null || info.count >= info.max) {
                rewardText.setText("今日红包已领完，明天再来吧");
                openText.setEnabled(false);
            } else {
                rewardText.setText("最高可得" + info.reward + "红包券");
            }
        }
    }

    /**
     * Sets the texts only; receive uses this task only when groupTaskType is 0.
     */
    public void setTaskInfo(LYTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        titleText.setText(taskInfo.task_name);
        rewardText.setText("完成任务可领取" + taskInfo.reward + "红包券");
    }

    public void setCallback(LYCustomspassCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The callback receives the mode before the dialog is dismissed.
        if (v.getId() == R.id.close) {
            if (callback != null) {
                callback.close(mode);
            }
            dismiss();
        } else if (mode == 3) {
            receive();
        } else {
            playVideo();
        }
    }

    /** Claims the reward once the reward video has been watched to the end. */
    public void playVideo() {
        // The button stays disabled while the video loads and plays, so repeated taps cannot start
        // a second video; onClose and onFail enable it again.
        openText.setEnabled(false);
        videoDone = false;
        LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.RewardVideoListener() {
            @Override
            public void onVideoComplete() {
                videoDone = true;
            }

            @Override
            public void onClose() {
                openText.setEnabled(true);
                // Only a video watched to the end claims; an early close shows a toast and leaves
                // the dialog open for another try.
                if (videoDone) {
                    receive();
                } else {
                    LYToastUtils.show(mContext, "完整观看视频才能领取红包哦");
                }
            }

            @Override
            public void onFail() {
                openText.setEnabled(true);
                LYToastUtils.show(mContext, "视频加载失败，请稍后重试");
            }
        }).loadRewardVideoAd(mContext);
    }

    public void receive() {
        if (groupTaskType() > 0) {
            // The key is unique per claim; the manager appends the user id and shows the reward.
            LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, groupTaskType(), "red_packet_" + groupTaskType() + "_" + System.currentTimeMillis());
        } else if (taskInfo != null) {
            // With neither a group task nor taskInfo nothing is claimed, but the dialog still
            // closes below.
            LYTaskCommitUtils.getInstance().claimTaskReward(mContext, taskInfo.task_type);
        }
        dismiss();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
