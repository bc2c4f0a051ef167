/*
 * Reports show, click and completion of a rewarded video through LYEventCommit. It leaves the
 * other listener callbacks to subclasses, which read completed when the ad closes.
 */
package com.jalbero.tasks.task;

import android.app.Activity;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.utils.LYEventCommit;

/** Logs a rewarded video's play, click and completion; completed tells whether it was watched to the end. */
public abstract class RewardVideoEvents implements LYRewardVideoView.OnRewardVideoListener {
    public Activity activity;
    public boolean completed;

    public RewardVideoEvents(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
        LYEventCommit.commitEvent(activity, LYEventCommit.event_reward_video_play);
    }

    @Override
    public void onAdClick() {
        LYEventCommit.commitEvent(activity, LYEventCommit.event_reward_video_click);
    }

    @Override
    public void onVideoComplete() {
        // Set before logging; this is the only place that sets it true.
        completed = true;
        LYEventCommit.commitEvent(activity, LYEventCommit.event_reward_video_complete);
    }
}
