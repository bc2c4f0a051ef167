package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 10009 每日签到, and every type the factory does not know: the daily sign-in. The JSON is not read.
 */
public class CCDailyAttendance extends CCCommonInvoke implements ICCInvoke {

    public CCDailyAttendance(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showDailySignDialog(mContext);
    }
}
