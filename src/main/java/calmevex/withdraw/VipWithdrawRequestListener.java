/*
 * Handles the server reply to the exclusive withdrawal request sent by WithdrawFlowCallback. On a
 * successful response, onPretreatment writes the returned balances and the withdrawal counters
 * into the shared user info held by LYGameTaskManager. onResponse then either shows the amount
 * dialog, records the withdrawal, refreshes the page and marks the button received, or re-enables
 * the button and toasts the server message. onError re-enables the button with a generic toast,
 * and both onResponse and onError dismiss the progress dialog the flow opened.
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

public class VipWithdrawRequestListener implements LYBaseRequest.RequestListener {
    public final VipWithdrawView page;
    /**
     * Holds the coupon amount passed by WithdrawFlowCallback, which is handed to
     * showAmountDialog.
     */
    public final int coin;

    public VipWithdrawRequestListener(VipWithdrawView page, int coin) {
        this.page = page;
        this.coin = coin;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
        if (response.isSuccess()) {
            // 设置提现标记
            WithdrawResponse withdrawResponse = (WithdrawResponse) response;
            LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
            int videoCoin = withdrawResponse.videoCoin;
            // A negative videoCoin keeps the cached count unchanged. Only zero or more replaces
            // it, so for example -1 leaves 90 as 90.
            if (videoCoin >= 0) userInfo.video_coin = videoCoin;
            // The coupon balance is overwritten with the server's figure rather than reduced
            // locally by coin.
            userInfo.coin = withdrawResponse.getData(); // 更新数据信息
            userInfo.isWithdrawals = true; // 标记提现
            userInfo.withdrawals_count++; // 提现次数
            userInfo.withdrawals_limit--; // 提现限制减少
            // The extra-use flag is only ever set here, never cleared, and only while
            // extra_withdrawals is above zero.
            if (userInfo.extra_withdrawals > 0) {
                userInfo.extra_withdrawals_used = true; // 标记使用额外提现次数
            }
            LYGameTaskManager.getInstance().setUserInfo(userInfo); // 更新用户信息
            LYEventCommit.commitWithdrawalsEvent(page.context, "专享提现");
        }
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (response.isSuccess()) {
            LYGameTaskManager.getInstance().showAmountDialog(page.context, coin);
            LYUserCacheUtils.recordWithdraw(page.context);
            // 刷新UI
            if (page.listener != null) {
                page.listener.onRefresh();
            }
            LYEventCommit.commitEvent(page.context, LYEventCommit.event_main_task, "专享提现");
            page.actionButton.setBackgroundResource(R.drawable.btn_task_received);
        } else {
            // The button is re-enabled only on failure, so the user can retry. After success it
            // stays disabled and shows the received background.
            page.actionButton.setEnabled(true);
            // 处理错误
            LYToastUtils.show(page.context, response.getMsg()); // 显示错误信息
        }
        // Dismissed on both branches. progressDialog must already exist, which holds because
        // WithdrawFlowCallback creates it before sending the request.
        page.progressDialog.dismiss(); // 关闭进度对话框
    }

    @Override
    public void onError(Exception exception) {
        page.actionButton.setEnabled(true);
        LYToastUtils.show(page.context, "申请提现失败，请重试"); // 显示错误信息
        page.progressDialog.dismiss(); // 关闭进度对话框
    }
}
