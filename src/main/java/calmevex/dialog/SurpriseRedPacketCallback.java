/*
 * Reacts to the reward video events of the surprise red packet. A failed load, or a close before
 * the video completed, reports an error to the listener; both the failed load and any close also
 * clear SurpriseRedPacketDialog.rewardVideoView. A finished load shows the held view at once. A
 * completed close commits task 21, whose success stores the device time as the packet's record
 * time and then calls onSucceed.
 */
package calmevex.dialog;

import android.app.Activity;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.task.RewardVideoEvents;

/**
 * Plays the surprise red packet's reward video as soon as it loads. A video watched to the end
 * earns task 21 (reward dialog, then onSucceed) and starts the next countdown.
 */
public class SurpriseRedPacketCallback extends RewardVideoEvents {
    public final OnSucceedListener listener;

    public SurpriseRedPacketCallback(Activity activity, OnSucceedListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onAdLoadFail(String msg) {
        SurpriseRedPacketDialog.rewardVideoView = null;
        if (listener != null) {
            listener.onError(msg);
        }
    }

    @Override
    public void onAdLoadSucceed() {
        // When the view was cleared in the meantime, the loaded video is not shown.
        if (SurpriseRedPacketDialog.rewardVideoView != null) {
            SurpriseRedPacketDialog.rewardVideoView.showVideo();
        }
    }

    @Override
    public void onAdClose() {
        SurpriseRedPacketDialog.rewardVideoView = null;
        // The inherited completed flag decides between an error and the task commit.
        if (!completed) {
            if (listener != null) {
                listener.onError("视频未看完");
            }
            return;
        }
        LYGameTaskManager.getInstance().commitTask(activity, 21, false, new OnSucceedListener() {
            @Override
            public void onSucceed() {
                // Device time matches getCutDownTime, which subtracts System.currentTimeMillis; a
                // packet recorded at time t is due again at t plus 10 minutes.
                SurpriseRedPacketDialog.setRecordTime(activity, System.currentTimeMillis());
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }
}
