/*
 * Shows the level-up red packet in the invoking context through LYGameTaskManager. The invoke JSON
 * is never read, and the manager has to be initialized before the script calls it.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 10005 升关页红包: the red packet of a new level.
 */
public class CCLevelupRedpacket extends CCCommonInvoke implements ICCInvoke {

    public CCLevelupRedpacket(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showLevelupRedpacket(mContext);
    }
}
