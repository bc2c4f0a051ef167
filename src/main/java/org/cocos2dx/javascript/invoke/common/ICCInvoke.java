package org.cocos2dx.javascript.invoke.common;

import org.json.JSONException;

/**
 * One script call, run on the main thread by CCInvoked.
 */
public interface ICCInvoke {
    void invoke() throws JSONException;
}
