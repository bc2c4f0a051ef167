/*
 * Opens the bank screen when the script sends this command. The LYGameTaskManager singleton is
 * called with the context held by the CCCommonInvoke base.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

public class CCBank extends CCCommonInvoke implements ICCInvoke {

    public CCBank(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        // The payload is never read, which is why the factory can build this handler with null in
        // place of the JSON.
        LYGameTaskManager.getInstance().openBank(mContext);
    }
}
