/*
 * Forwards the game info command and its payload to CCInvoked.updateGameInfo, which sends game
 * center data to the script.
 */
package org.cocos2dx.javascript.invoke;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

public class CCUpdateGameInfos extends CCCommonInvoke implements ICCInvoke {

    public CCUpdateGameInfos(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        // The JSONException is declared only to satisfy the ICCInvoke signature; this body throws
        // nothing itself.
        CCInvoked.updateGameInfo(invokeJson);
    }
}
