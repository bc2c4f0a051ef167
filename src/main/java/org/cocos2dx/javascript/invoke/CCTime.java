/*
 * Sends the server time to the script by evaluating GetTime with the value from
 * LYGameTaskManager.getWebTime().
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

public class CCTime extends CCCommonInvoke implements ICCInvoke {

    public CCTime(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        // This calls GetTime directly instead of going through GetDataToSet, so invokeType is not
        // included. The factory passes a null payload here.
        CCInvoked.callback("cc.mig.UILayer.GetTime(" + LYGameTaskManager.getWebTime() + ")");
    }
}
