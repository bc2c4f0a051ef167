/*
 * Handles the reply to a piggy-bank claim sent from PiggyBankDialog. On success it copies the
 * returned coin balance into the cached user info, broadcasts "UPDATE_COIN" so other screens can
 * refresh, shows the level dialog with the bank's today_receive and closes. A failure or network
 * error only shows a toast and leaves the dialog open.
 */
package calmevex.dialog;

import android.content.Intent;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.response.BankReceiveResponse;

public class CoinRequestListener implements LYBaseRequest.RequestListener {

    public final PiggyBankDialog owner;

    public CoinRequestListener(PiggyBankDialog dialog) {
        this.owner = dialog;
    }


    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (response.isSuccess()) {
            // The cast expects the request to return a BankReceiveResponse; the coin value
            // replaces the cached balance instead of being added to it.
            BankReceiveResponse bankReceiveResponse = (BankReceiveResponse) response;
            LYGameTaskManager.getInstance().getUserInfo().coin = bankReceiveResponse.coin;
            Intent intent = new Intent("UPDATE_COIN");
            owner.mContext.sendBroadcast(intent);
            LYGameTaskManager.getInstance().showLevelDialog(owner.mContext, owner.bankInfo.today_receive);
            owner.dismiss();
        } else {
            LYToastUtils.show(owner.mContext, response.getMsg());
        }
    }

    @Override
    public void onError(Exception exception) {
        LYToastUtils.show(owner.mContext, "网络异常，请重试");
    }
}
