/*
 * Handles the server reply to a withdrawal sent from WithdrawDialog. On success, onPretreatment
 * updates the cached user: it takes the new balance from the response when one is present, sets
 * isWithdrawals and counts the withdrawal. onResponse shows the withdrawn amount, requests the
 * withdrawal record list and rewrites the dialog's balance text, or else toasts the server
 * message. Either way it closes the progress dialog.
 */
package calmevex.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYAmountInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.util.TextFormatter;
import calmevex.response.WithdrawalsResponse;
import calmevex.request.WithdrawalsListRequest;
import calmevex.util.WithdrawalsListListener;

public class WithdrawalsRequestListener implements LYBaseRequest.RequestListener {


    public final WithdrawDialog dialog;
    public final LYAmountInfo amount;


    public WithdrawalsRequestListener(WithdrawDialog dialog, LYAmountInfo amount) {

        this.dialog = dialog;
        this.amount = amount;
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(dialog.mContext, "申请提现失败，请重试");
        dialog.progressDialog.dismiss();
    }

    @Override
    public void onPretreatment(LYBaseResponse resp) {
        if (resp.isSuccess()) {
            // The cast requires this request to produce a WithdrawalsResponse, whose data is the
            // balance string.
            WithdrawalsResponse response = (WithdrawalsResponse) resp;

            LYUserInfo info = LYGameTaskManager.getInstance().getUserInfo();
            String money = response.getData();
            // An empty or null balance keeps the old cached money instead of blanking it.
            if (!TextUtils.isEmpty(money)) {
                info.money = money;
            }
            info.isWithdrawals = true;
            // Once this count is above 0, WithdrawDialog's daily-limit check turns away further
            // withdraw taps.
            info.user_money_count ++;
            LYGameTaskManager.getInstance().setUserInfo(info);
        }
    }

    @Override
    public void onResponse(LYBaseResponse resp) {
        if (resp.isSuccess()) {

            LYGameTaskManager.getInstance().showAmountTextDialog(dialog.mContext, amount.money);

            final Context ctx = dialog.mContext;
            WithdrawalsListRequest.WithdrawalsListRequestDefault builder = new WithdrawalsListRequest.WithdrawalsListRequestDefault(ctx);
            // The list request takes its token from LYUserCacheUtils, not from the in-memory user
            // info.
            builder.token = LYUserCacheUtils.getToken(ctx);
            new WithdrawalsListRequest(builder.context, builder).request(new WithdrawalsListListener());
            TextFormatter.setText(new StringBuilder(), LYGameTaskManager.getInstance().getUserInfo().money, "元", dialog.moneyText);
        } else {
            LYToastUtils.show(dialog.mContext, resp.getMsg());
        }
        dialog.progressDialog.dismiss();

    }
}
