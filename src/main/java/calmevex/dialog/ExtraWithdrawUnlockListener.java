/*
 * Handles the reply to an extra-withdrawal unlock request from ExtraWithdrawDialog. On success it
 * adds one extra withdrawal to the cached user info, marks it unused, flags the dialog unlocked
 * and redraws it. On failure or network error it shows a toast and clears the dialog's requesting
 * flag so the user can ask again.
 */
package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

public class ExtraWithdrawUnlockListener implements LYBaseRequest.RequestListener {

    public final ExtraWithdrawDialog owner;

    public ExtraWithdrawUnlockListener(ExtraWithdrawDialog dialog) {
        this.owner =dialog;
    }



    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {

        // The loading dialog is dismissed before the branch, so it closes whether the reply is a
        // success or a failure.
        owner.loadingDialog.dismiss();

        if (response.isSuccess()) {

            // Both changes go to the shared user info in LYGameTaskManager, so other screens see
            // the new withdrawal too.
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals++;
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals_used = false;

            ExtraWithdrawDialog.setUnlocked(owner, true);

            owner.refreshView();
        } else {
            LYToastUtils.show(owner.mContext, response.getMsg());
            ExtraWithdrawDialog.setRequesting(owner, false);
        }

    }

    @Override
    public void onError(Exception exception) {
        LYToastUtils.show(owner.mContext, "网络异常");
        owner.loadingDialog.dismiss();
        ExtraWithdrawDialog.setRequesting(owner, false);
    }


}
