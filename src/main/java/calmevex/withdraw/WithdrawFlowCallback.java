package calmevex.withdraw;

import android.app.ProgressDialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.callback.UserCacheCallback;
import calmevex.request.GameWithdrawalsRequest;

/**
 * Receives the result of LYUserCacheUtils.checkWithdraw after a passed captcha. Action 0 submits
 * the withdrawal, while 1 and 2 open the reward page or the gift dialog instead.
 */
public class WithdrawFlowCallback implements UserCacheCallback {
    public final CaptchaVerifyCallback captchaCallback;

    public WithdrawFlowCallback(CaptchaVerifyCallback callback) {
        this.captchaCallback = callback;
    }

    @Override
    public void onError(String msg) {
        LYToastUtils.show(captchaCallback.owner.context, msg);
    }

    @Override
    public void onCacheResult(int action) {

        // 执行提现操作
        if (action == 0) {
            VipWithdrawView view = captchaCallback.owner;
            int cost = captchaCallback.coin;
            int vipWithdrawId = captchaCallback.withdrawalsId;
            // The button stays disabled after success. VipWithdrawRequestListener re-enables it only
            // on failure or error.
            view.actionButton.setEnabled(false); // 禁用提现按钮
            view.progressDialog = new ProgressDialog(view.context); // 初始化进度对话框
            view.progressDialog.setMessage("提现中"); // 设置进度对话框的消息
            view.progressDialog.show(); // 显示进度对话框
            // 创建GameWithdrawalsRequest: Create a GameWithdrawalsRequest object and set necessary parameters.
            GameWithdrawalsRequest.Impl impl = new GameWithdrawalsRequest.Impl(view.context); // 创建GameWithdrawalsRequest.Impl实例 // Create an instance of GameWithdrawalsRequest.Impl
            impl.token = LYGameTaskManager.getInstance().getUserInfo().token; // 设置API的token // Set the token for the API.
            impl.withdrawalsId = vipWithdrawId; // 设置提现专享id // Set the withdrawal ID.
            // Fields must be set before copy(), since the request is sent from the copy. The
            // coupon amount goes to the listener as its second argument.
            impl.copy().request(new VipWithdrawRequestListener(view, cost));
        }

        else if (action == 1) {
            LYGameTaskManager.getInstance().showRewardPage(captchaCallback.owner.context, 1, null);
        }

        else if (action == 2) {
            LYGameTaskManager.getInstance().showGiftDialog(captchaCallback.owner.context, 1, null);
        }
    }
}
