package org.cocos2dx.javascript.invoke.common;

import android.content.Context;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;

import org.cocos2dx.javascript.AppActivity;

/**
 * What every invoker shares: the script's type code and JSON, and the running game activity.
 */
public abstract class CCCommonInvoke {
    public String TAG = getClass().getSimpleName();
    public int invokeType;
    public String invokeJson;
    public Context mContext;

    public CCCommonInvoke(int invokeType, String invokeJson) {
        this.invokeType = invokeType;
        this.invokeJson = invokeJson;
        this.mContext = AppActivity.getContext();
    }

    /**
     * The task exists and still has uses left today.
     */
    public boolean checkNumber(int taskType) {
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskType);
        boolean available = taskInfo != null && taskInfo.count < taskInfo.max;
        LYLog.d(TAG, "checkNumber: " + taskType + " " + available);
        return available;
    }
}
