package calmevex.withdraw;

import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.dialog.CaptchaDialog;

/**
 * Runs after the captcha. On success it starts the user-cache check, and it keeps the owner plus
 * the coin amount and the withdrawal id that the withdrawal request needs.
 */
public class VerifyCallback implements CaptchaDialog.CaptchaCallback {
    public final DailyWithdrawalTask owner;
    public final int coin;
    public final int withdrawalsId;

    public VerifyCallback(DailyWithdrawalTask owner, int coin, int withdrawalsId) {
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
        LYUserCacheUtils.checkUserCache(owner.context, new CacheCallback(this));
    }
}
