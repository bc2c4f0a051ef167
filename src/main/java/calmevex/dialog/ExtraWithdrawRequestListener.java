/*
 * Handles the server reply to an extra-withdrawal request made from a VideoTaskDialog. A
 * successful reply adds one to the cached user's extra_withdrawals, marks it unused, switches the
 * dialog into its withdrawal state and calls handleReward(3). A network error or a failed reply
 * clears the loading state and shows a toast.
 */
package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

public class ExtraWithdrawRequestListener implements LYBaseRequest.RequestListener {
    public final VideoTaskDialog dialog;

    public ExtraWithdrawRequestListener(VideoTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(dialog.mContext, "网络异常");
        dialog.loadingDialog.dismiss();
        dialog.setLoadingState(false);
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse resp) {
        dialog.loadingDialog.dismiss();
        if (resp.isSuccess()) {
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals++;
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals_used = false;
            dialog.setWithdrawalsState(true);
            dialog.handleReward(3);
        } else {
            dialog.setLoadingState(false);
            LYToastUtils.show(dialog.mContext, resp.getMsg());
        }
    }
}
