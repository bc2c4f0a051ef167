/*
 * Answers one script call by showing the shared task manager's video award dialog over the running
 * game activity, which the base constructor stores in mContext.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 10014 砸蛋领取宝藏: the video award.
 */
public class CCSmashGoldenEggs extends CCCommonInvoke implements ICCInvoke {

    public CCSmashGoldenEggs(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showVideoAwardDialog(mContext);
    }
}
