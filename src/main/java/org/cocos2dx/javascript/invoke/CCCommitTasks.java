/*
 * Parses the script's JSON payload for a "type" value. When one is present, that value is
 * submitted as an achievement task id through the LYGameTaskManager singleton. No callback is sent
 * back to the script.
 */
package org.cocos2dx.javascript.invoke;

import android.text.TextUtils;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;
import org.json.JSONObject;

public class CCCommitTasks extends CCCommonInvoke implements ICCInvoke {

    public CCCommitTasks(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        JSONObject jsonObject = new JSONObject(invokeJson);
        // The empty default means a payload with no "type" key commits nothing.
        String  type = "";
        if (jsonObject.has("type")) {
            type = jsonObject.getString("type");
        }

        // The type must be decimal text. For example, "3" commits achievement task 3, while text
        // such as "abc" makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(type)){
            //成就任务提交接口
            LYGameTaskManager.getInstance().commitAchievementTask(AppActivity.getContext(),Integer.parseInt(type));
        }
    }
}
