/*
 * Handles the task-center call from the script. It reads "tab" from the invoke JSON, defaulting to
 * 1, and opens the achievement page through LYGameTaskManager. Malformed JSON throws JSONException
 * to the caller, and the manager has to be initialized first.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 10007 成就任务和每日任务: the task center; {"tab": 1} opens the first tab, any other the second.
 */
public class CCAchievementAndDailyTask extends CCCommonInvoke implements ICCInvoke {

    public CCAchievementAndDailyTask(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        int tab = new JSONObject(invokeJson).optInt("tab", 1);
        LYGameTaskManager.getInstance().showAchievement(mContext, tab);
    }
}
