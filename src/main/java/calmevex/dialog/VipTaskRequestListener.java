/*
 * Handles the reply to a VIP task claim from VipTaskDialog. On success it adds one to the cached
 * VIP task count, broadcasts "UPDATE_TASK_COUNT", closes the dialog, shows the reward message and
 * reloads VIP task info from the server. Failure and network error both build a new requestKey,
 * clear the requesting flag and show a toast, so a retry is sent under a new key.
 */
package calmevex.dialog;

import android.content.Intent;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

public class VipTaskRequestListener implements LYBaseRequest.RequestListener {

    public final VipTaskDialog owner;

    public VipTaskRequestListener(VipTaskDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        owner.loadingDialog.dismiss();
        if (response.isSuccess()) {

            // The count is raised and broadcast only when VIP task info is already loaded; the
            // reload below fetches it again either way.
            if (LYGameTaskManager.getInstance().getVipTaskInfo() != null) {
                LYGameTaskManager.getInstance().getVipTaskInfo().count++;
                owner.mContext.sendBroadcast(new Intent("UPDATE_TASK_COUNT"));
            }

            owner.dismiss();
            LYGameTaskManager.getInstance().showMessageWithSubtitle(owner.mContext, owner.taskInfo.reward, "奖励将发放至微信账户，请注意查收");

            LYGameTaskManager.getInstance().loadVipTaskInfo(owner.mContext, null);
        } else {
            // The new key is "vip_task", then the current time in milliseconds, then the user id,
            // with no separators, so each failed attempt gives the next request a different key.
            owner.requestKey = new StringBuilder().append("vip_task").append(System.currentTimeMillis()).append(LYGameTaskManager.getInstance().getUserInfo().user_id).toString();
            VipTaskDialog.setRequesting(owner, false);

            LYToastUtils.show(owner.mContext, response.getMsg());
        }
    }

    @Override
    public void onError(Exception exception) {
        owner.requestKey = new StringBuilder().append("vip_task").append(System.currentTimeMillis()).append(LYGameTaskManager.getInstance().getUserInfo().user_id).toString();
        LYToastUtils.show(owner.mContext, "网络异常");
        // The order matches the failure branch of onResponse, except that here the toast is a
        // fixed network-error message.
        owner.loadingDialog.dismiss();
        VipTaskDialog.setRequesting(owner, false);
    }


}
