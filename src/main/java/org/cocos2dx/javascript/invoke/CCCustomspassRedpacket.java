/*
 * Runs the level-clear red packet flow. It logs a show event for the level red packet page,
 * commits the ACHIEVEMENT_LEVEL task, and then opens the red packet dialog. The script only hears
 * back when that dialog is dismissed.
 */
package org.cocos2dx.javascript.invoke;

import android.util.Log;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.CCInvoked;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;

public class CCCustomspassRedpacket extends CCCommonInvoke implements ICCInvoke {

    public CCCustomspassRedpacket(int invokeType, String invokeJson) {
        super(invokeType, invokeJson);
    }

    @Override
    public void invoke() {
        LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_REDPACKET_LEVEL);
        // The task id is resolved and the task is committed each time this page is shown, before
        // the dialog opens.
        LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL)
                .getTaskInfo(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL)
                .commitTask(mContext);
        //通关页红包
        LYGameTaskManager.getInstance().showCustomspassRedPacket(mContext, new LYCustomspassCallback() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "close: {\"state\" : -1 }");
                // The script receives state -1 under this handler's invokeType whenever the dialog
                // is dismissed. The empty close(type) sends nothing, so dismissal is the only
                // signal the script gets.
                CCInvoked.callback(invokeType, "{\"state\" : -1 }");
            }

            @Override
            public void close(int type) {

            }
        });
    }
}
