/*
 * Handles the result of the user-cache check that runs after a passed captcha. Result 0 disables
 * the owner's action button, shows a progress dialog and sends the withdrawal request for the
 * stored withdrawals id, and a WithdrawRequestListener that carries the coin amount handles the
 * reply. Result 1 opens the reward page, result 2 opens the gift dialog, and any other value does
 * nothing. All the state it uses comes from the VerifyCallback it wraps.
 */
package calmevex.withdraw;

import android.app.ProgressDialog;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.callback.UserCacheCallback;
import calmevex.request.GameWithdrawalsRequest;

public class CacheCallback implements UserCacheCallback {
    public final VerifyCallback verifyCallback;

    public CacheCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void onCacheResult(int result) {
        if (result == 0) {
            DailyWithdrawalTask owner = verifyCallback.owner;
            // Disabling the button before the request is sent stops another tap from starting a
            // second withdrawal. WithdrawRequestListener turns it back on only when the request
            // fails, and it dismisses the dialog stored on the owner.
            owner.actionButton.setEnabled(false);
            owner.progressDialog = new ProgressDialog(owner.context);
            owner.progressDialog.setMessage("提现中");
            owner.progressDialog.show();
            GameWithdrawalsRequest.Impl request = new GameWithdrawalsRequest.Impl(owner.context);
            request.token = LYGameTaskManager.getInstance().getUserInfo().token;
            request.withdrawalsId = verifyCallback.withdrawalsId;
            request.copy().request(new WithdrawRequestListener(owner, verifyCallback.coin));
        } else if (result == 1) {
            LYGameTaskManager.getInstance().showRewardPage(verifyCallback.owner.context, 1, null);
        } else if (result == 2) {
            LYGameTaskManager.getInstance().showGiftDialog(verifyCallback.owner.context, 1, null);
        }
    }

    @Override
    public void onError(String errorMsg) {
        LYToastUtils.show(verifyCallback.owner.context, errorMsg);
    }
}
