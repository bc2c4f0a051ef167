/*
 * Handles the earn-cash command by opening the money task dialog through the LYGameTaskManager
 * singleton, using the base class context.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

public class CCCashTask extends CCCommonInvoke implements ICCInvoke {

    public CCCashTask(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        // The invokeJson is not read here, so the factory builds this handler with a null payload.
        LYGameTaskManager.getInstance().showMoneyTaskDialog(mContext);
    }
}
