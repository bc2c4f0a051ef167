/*
 * Answers one script call by opening the task manager's withdraw page over the game. When that
 * page is dismissed, it sends a fixed JSON reply back through CCInvoked.callback under the same
 * type code, so the script learns only that the page closed.
 */
package org.cocos2dx.javascript.invoke;

import calmevex.dialog.WithdrawCheckDialog;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 10003 提现: the withdraw page; the script gets {"state" : -1 } when it closes.
 */
public class CCWithdraw extends CCCommonInvoke implements ICCInvoke {

    public CCWithdraw(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showWithdraw(mContext, new WithdrawCheckDialog.WithdrawCheckCallback() {
            @Override
            public void onDismiss() {
                // invokeType is echoed back so the script can match this reply to the call that
                // opened the page.
                CCInvoked.callback(invokeType, "{\"state\" : -1 }");
            }
        });
    }
}
