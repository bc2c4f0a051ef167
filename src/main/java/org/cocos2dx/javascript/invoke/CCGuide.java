package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 20003 新手引导: the guide when one is due, otherwise the task page. The factory passes no JSON.
 */
public class CCGuide extends CCCommonInvoke implements ICCInvoke {

    public CCGuide(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().mainPageOpened(mContext);
    }
}
