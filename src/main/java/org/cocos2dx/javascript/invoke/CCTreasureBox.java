/*
 * Runs the treasure box reward flow. The base class's checkNumber(37) gate is checked first. A
 * rewarded video ad is then loaded and shown, and its outcome is reported to the script as a state
 * code. A red packet group request for id 37 is made after the ad closes.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

public class CCTreasureBox extends CCCommonInvoke implements ICCInvoke {

    public CCTreasureBox(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() {
        // When checkNumber(37) returns false, no ad is loaded and the script receives no callback.
        if (!checkNumber(37)) {
            return;
        }
        // The listener is registered before loadRewardVideoAd so that the ad's events reach this
        // handler.
        LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.RewardVideoListener() {
            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onClose() {
                // The reward is requested on close, not on completion. The script first gets state
                // 1, then red packet group 37 is requested under "TREASURE_BOX".
                CCInvoked.callback(invokeType, "{\"state\": 1}");
                LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, 37, "TREASURE_BOX");
            }

            @Override
            public void onFail() {
                // A failed ad reports state -1 and requests no reward.
                CCInvoked.callback(invokeType, "{\"state\": -1}");
            }
        }).loadRewardVideoAd(mContext);
    }
}
