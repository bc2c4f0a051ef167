/*
 * Shows the elimination red packet in the invoking context through LYGameTaskManager. The invoke
 * JSON is never read, and the manager has to be initialized before the script makes this call.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 10006 消除红包任务: the red packet of the elimination task.
 */
public class CCEliminateRedpacket extends CCCommonInvoke implements ICCInvoke {

    public CCEliminateRedpacket(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showEliminateRedpacket(mContext);
    }
}
