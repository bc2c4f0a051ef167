/*
 * Parses the invoke JSON and asks LYGameTaskManager to load and play a reward video on the
 * invoking activity. Missing keys default to taskType 0 and hasCustomReward false, while
 * showLoading defaults to true. The context has to be an Activity for the cast to hold.
 */
package org.cocos2dx.javascript.invoke;

import android.app.Activity;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 20001 加载和显示视频关口: plays a reward video for {"taskType": n, "hasCustomReward": b, "showLoading": b}.
 */
public class CCLoadAndShowRewardVideo extends CCCommonInvoke implements ICCInvoke {

    public CCLoadAndShowRewardVideo(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        JSONObject jsonObject = new JSONObject(invokeJson);
        LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) mContext, jsonObject.optInt("taskType"),
                jsonObject.optBoolean("hasCustomReward"), jsonObject.optBoolean("showLoading", true));
    }
}
