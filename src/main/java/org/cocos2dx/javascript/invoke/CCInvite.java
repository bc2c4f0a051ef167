/*
 * Reads the optional "type" from the invoke JSON and opens the invitation page with it, passing
 * false as the third argument. Input that is not JSON throws JSONException out of invoke, while a
 * missing or non-numeric type falls back to 0.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 10002 邀请好友,分享: the invitation page; {"type": n} picks its view (default 0).
 */
public class CCInvite extends CCCommonInvoke implements ICCInvoke {

    public CCInvite(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        int showView = new JSONObject(invokeJson).optInt("type", 0);
        LYGameTaskManager.getInstance().showInvitation(mContext, showView, false);
    }
}
