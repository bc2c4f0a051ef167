/*
 * Opens the daily lottery in the invoking context through LYGameTaskManager. The invoke JSON is
 * never read, and the manager has to be initialized before the script calls it.
 */
package org.cocos2dx.javascript.invoke;

import com.jalbero.tasks.LYGameTaskManager;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.json.JSONException;

/**
 * 10008 每日抽奖: the daily lottery.
 */
public class CCDailyLottery extends CCCommonInvoke implements ICCInvoke {

    public CCDailyLottery(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() throws JSONException {
        LYGameTaskManager.getInstance().showDailyLottery(mContext);
    }
}
