/*
 * Handles the server reply to a bind-invite-code request sent from BindCodeDialog. On result code
 * 200 it asks RewardVideoRequest for reward task 1010, and however that reward call ends it
 * dismisses the loading dialog, shows the success toast, notifies the listener and closes the
 * dialog. Any other result code, or a network error, only dismisses the loading dialog and shows a
 * toast, so the bind dialog stays open for another try.
 */
package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.reward.RewardVideoRequest;

public class BindCodeRequestListener implements LYBaseRequest.RequestListener {


    public BindCodeRequestListener(BindCodeDialog dialog) {
        this.owner = dialog;
    }

    public final BindCodeDialog owner;

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // Only result code 200 counts as a successful bind here.
        if (response.getResultCode() == 200) {
            RewardVideoRequest adRequest = new RewardVideoRequest(owner.mContext);

            // The reward key is "bind_invite_code" followed directly by the user id with no
            // separator, for example user id 42 gives "bind_invite_code42", so it is the same on
            // every call for one user.
            adRequest.requestReward(1010, new StringBuilder().append("bind_invite_code").append(LYGameTaskManager.getInstance().getUserInfo().user_id).toString(), 0,
                    new RewardVideoRequest.AdResultListener() {
                        @Override
                        public void onSuccess(int taskType, int reward) {
                            owner.loadingDialog.dismiss();
                            LYToastUtils.show(owner.mContext, "绑定成功");
                            BindCodeDialog.OnBindListener listener = owner.listener;
                            // The listener is cast to InviteDialog.BindCallback, so whatever is
                            // stored in owner.listener has to be of that type when it is not null.
                            if (listener != null) {
                                ((InviteDialog.BindCallback)listener).onBindSuccess(reward);
                            }
                            owner.dismiss();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            owner.loadingDialog.dismiss();
                            // A failed reward call still ends as a bind; the callback just gets 0
                            // instead of the reward amount.
                            LYToastUtils.show(owner.mContext, "绑定成功");
                            BindCodeDialog.OnBindListener listener = owner.listener;
                            if (listener != null) {
                                ((InviteDialog.BindCallback)listener).onBindSuccess(0);
                            }
                            owner.dismiss();
                        }
                    });

        } else {
            // The bind dialog stays open here and the server's message is shown.
            owner.loadingDialog.dismiss();
            LYToastUtils.show(owner.mContext, response.getMsg());
        }
    }

    @Override
    public void onError(Exception exception) {
        owner.loadingDialog.dismiss();
        LYToastUtils.show(owner.mContext, "绑定失败，请重试");
    }
}
