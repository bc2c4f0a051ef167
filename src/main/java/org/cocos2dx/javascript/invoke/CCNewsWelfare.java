/*
 * Opens the main task dialog through the LYGameTaskManager singleton when the new-user welfare
 * command arrives. The payload is ignored.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

public class CCNewsWelfare extends CCCommonInvoke implements ICCInvoke {

    public CCNewsWelfare(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() {
        LYGameTaskManager.getInstance().showMainTaskDialog(mContext);
    }
}
