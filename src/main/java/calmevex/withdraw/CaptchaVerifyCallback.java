/*
 * Relays the captcha outcome for one exclusive withdrawal. It carries the view, the coupon amount
 * and the withdrawal id that VipWithdrawView.withdraw chose.
 */
package calmevex.withdraw;

import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.dialog.CaptchaDialog;

public class CaptchaVerifyCallback implements CaptchaDialog.CaptchaCallback {
    public final VipWithdrawView owner;
    public final int coin;
    public final int withdrawalsId;

    public CaptchaVerifyCallback(VipWithdrawView owner, int coin, int withdrawalsId) {
        this.owner = owner;
        this.coin = coin;
        this.withdrawalsId = withdrawalsId;
    }

    @Override
    public void onError() {
        LYToastUtils.show(owner.context, "用户取消验证,取消超过3次今天将无法再获得奖励");
    }

    @Override
    public void onSucceed() {
        // On success the user cache picks the next step, and this object is passed along so
        // WithdrawFlowCallback can read owner, coin and withdrawalsId.
        LYUserCacheUtils.checkWithdraw(owner.context, new WithdrawFlowCallback(this));
    }
}
