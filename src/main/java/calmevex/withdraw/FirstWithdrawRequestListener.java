/*
 * Handles the server's answer to a first-withdrawal request started by FirstWithdrawTaskView. On
 * success, onPretreatment writes the new balances, the withdrawal counters and the withdrawn flag
 * into the shared user info and logs a numbered withdrawal event. onResponse then shows the amount
 * dialog, updates the cache and notifies the owner's listener, or on failure re-enables the button
 * and shows the server message. onError and onResponse both dismiss the owner's progress dialog,
 * so requestWithdraw must create it before the request is sent.
 */
package calmevex.withdraw;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.util.TextFormatter;
import calmevex.response.WithdrawResponse;

public class FirstWithdrawRequestListener implements LYBaseRequest.RequestListener {

    /**
     * Withdrawn amount handed in by requestWithdraw; used only for the success dialog.
     */
    public final int coin;
    public final FirstWithdrawTaskView owner;

    public FirstWithdrawRequestListener(FirstWithdrawTaskView owner, int coin){
        this.owner = owner;
        this.coin = coin;
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(owner.context, "申请提现失败，请重试");
        owner.withdrawDialog.dismiss();
        // Re-enabling lets the user retry, because requestWithdraw disabled the button before
        // sending.
        owner.actionButton.setEnabled(true);
    }

    @Override
    public void onPretreatment(LYBaseResponse baseResponse) {
        // A failed response leaves user info untouched; the cast below is only reached for
        // successful responses.
        if(!baseResponse.isSuccess()) return;
        WithdrawResponse withdrawResponse = (WithdrawResponse) baseResponse;
        LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
        int leftVideoCoin = withdrawResponse.videoCoin;
        // A negative value keeps the cached video coins: -1 leaves them as they are, while 0 sets
        // them to zero.
        if(leftVideoCoin >= 0) {
            userInfo.video_coin = leftVideoCoin;
        }
        userInfo.coin = withdrawResponse.getData();
        // Setting this makes canWithdrawFirst false and getHandTarget null, so this view's
        // withdraw path is closed afterwards.
        userInfo.isWithdrawals = true;
        userInfo.withdrawals_count++;
        userInfo.withdrawals_limit--;
        if(userInfo.extra_withdrawals > 0){
            userInfo.extra_withdrawals_used = true;
        }
        LYGameTaskManager.getInstance().setUserInfo(userInfo);
        // The label uses the count after the increment, so a user at 0 logs "第1次提现".
        LYEventCommit.commitWithdrawalsEvent(owner.context, TextFormatter.startBuilder("第").append(userInfo.withdrawals_count).append("次提现").toString());
    }

    @Override
    public void onResponse(LYBaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {
            LYGameTaskManager.getInstance().showAmountDialog(owner.context, coin);
            LYUserCacheUtils.updateCache(owner.context);
            if (owner.listener != null) owner.listener.onRefresh();
            LYEventCommit.commitEvent(owner.context, LYEventCommit.event_main_task, "首次提现");
            // The button stays disabled here; only the failure paths re-enable it.
            owner.actionButton.setBackgroundResource(owner.iconReceived);
        }else{
            owner.actionButton.setEnabled(true);
            LYToastUtils.show(owner.context, baseResponse.getMsg());
        }
        owner.withdrawDialog.dismiss();
    }

}
