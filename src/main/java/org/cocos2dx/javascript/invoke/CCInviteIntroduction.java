/*
 * Opens the invitation entrance in the invoking context, passing false, without reading the invoke
 * JSON. LYGameTaskManager has to be initialized before the script makes this call.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 10001 得现金: opens the invitation entrance.
 */
public class CCInviteIntroduction extends CCCommonInvoke implements ICCInvoke {

    public CCInviteIntroduction(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showInviteEntrance(mContext, false);
    }
}
