/*
 * Pushes the current user info to the script by delegating to CCInvoked.updateUserInfo. The
 * invokeJson is ignored.
 */
package org.cocos2dx.javascript.invoke;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

public class CCLYUserInfos extends CCCommonInvoke implements ICCInvoke {

    public CCLYUserInfos(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() {
        // The user object is serialized on this thread and then evaluated on the GL thread as
        // GetDataToShow.
        CCInvoked.updateUserInfo();
    }
}
