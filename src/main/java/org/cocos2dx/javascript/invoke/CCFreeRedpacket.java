/*
 * Asks LYGameTaskManager to show the surprise red packet on the invoking activity. It reports the
 * outcome to the script through CCInvoked.callback under the same invokeType, so the script can
 * match the answer to its call. The context has to be an Activity or the cast throws. The invoke
 * JSON is never read, and an error's message is only logged, never forwarded.
 */
package org.cocos2dx.javascript.invoke;

import android.app.Activity;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;

import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 10011 免费的午餐: the surprise red packet; the script gets {"state": 1} once it is earned, {"state": -1} when it is not due or not available.
 */
public class CCFreeRedpacket extends CCCommonInvoke implements ICCInvoke {

    public CCFreeRedpacket(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showSurpriseRedPacket((Activity) mContext, new OnSucceedListener() {
            @Override
            public void onSucceed() {
                CCInvoked.callback(invokeType, "{\"state\": 1}");
            }

            @Override
            public void onError(String msg) {
                LYLog.d(TAG, "onError: " + msg);
                CCInvoked.callback(invokeType, "{\"state\": -1}");
            }
        });
    }
}
