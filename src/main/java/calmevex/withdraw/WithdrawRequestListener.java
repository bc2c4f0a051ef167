/*
 * Handles the reply to the withdrawal request for a DailyWithdrawalTask. On success,
 * onPretreatment writes the server's balances into the shared user info and counts the withdrawal.
 * onResponse then shows the amount dialog, updates the cache, notifies the owner's listener and
 * marks the button as received. On an error or a failed response, it turns the button back on and
 * shows a message. Both onError and onResponse dismiss the progress dialog that CacheCallback
 * opened.
 */
package calmevex.withdraw;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.response.WithdrawResponse;

public class WithdrawRequestListener implements LYBaseRequest.RequestListener {
    public final DailyWithdrawalTask owner;
    public final int coin;

    public WithdrawRequestListener(DailyWithdrawalTask owner, int coin) {

        this.owner = owner;

        this.coin = coin;
    }

    @Override
    public void onError(Exception e) {
        owner.actionButton.setEnabled(true);
        LYToastUtils.show(owner.context, "申请提现失败，请重试");
        owner.progressDialog.dismiss();
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
        if (response.isSuccess()) {
            // Assumes a successful response is a WithdrawResponse. Any other type would make this
            // cast throw.
            WithdrawResponse res = (WithdrawResponse) response;
            LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
            // A negative videoCoin leaves the stored video coin count unchanged.
            if (res.videoCoin >= 0) {
                userInfo.video_coin = res.videoCoin;
            }
            userInfo.coin = res.getData();
            userInfo.isWithdrawals = true;
            userInfo.withdrawals_count = userInfo.withdrawals_count + 1;
            // Lowering the limit makes the card's zero-limit check block further taps once it
            // reaches zero.
            userInfo.withdrawals_limit = userInfo.withdrawals_limit - 1;
            if (userInfo.extra_withdrawals > 0) {
                userInfo.extra_withdrawals_used = true;
            }
            LYGameTaskManager.getInstance().setUserInfo(userInfo);
            LYEventCommit.commitWithdrawalsEvent(owner.context,
                                                 "第" + userInfo.withdrawals_count + "次提现");
        }
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (response.isSuccess()) {

            LYGameTaskManager.getInstance().showAmountDialog(owner.context, coin);
            LYUserCacheUtils.updateCache(owner.context);
            if (owner.listener != null) {
                owner.listener.onRefresh();
            }

            LYEventCommit.commitEvent(owner.context, LYEventCommit.event_main_task, "视频币提现");
            // The button stays disabled after a success, because only the failure paths turn it
            // back on.
            owner.actionButton.setBackgroundResource(R.drawable.btn_task_received);
        } else {
            owner.actionButton.setEnabled(true);
            LYToastUtils.show(owner.context, response.getMsg());
        }
        owner.progressDialog.dismiss();
    }
}
