/*
 * Sends a signed withdrawal request. The caller sets withdrawalsId, type and token. fillParams
 * writes them as withdrawals_id, type and token, signs the non-empty map entries by MD5 over the
 * sorted key=value string plus the sign key, and stores the result as "sign". Channel and app_id
 * are put after the hash, then the map goes to LYBaseRequest.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.TextFormatter;
import calmevex.response.WithdrawalsResponse;

public class WithdrawalsRequest extends LYBaseRequest<WithdrawalsResponse> {

    public String token;
    /**
     * type and withdrawalsId default to 0 when not set, and 0 is still sent and signed.
     */
    public int type;
    public int withdrawalsId;

    public Context context;

    public WithdrawalsRequest(Context context) {
        TAG = "WithdrawalsRequest";
        this.context = context;
    }

    /**
     * Copies withdrawalsId, token and type; the context comes from the argument.
     */
    public WithdrawalsRequest(Context context, WithdrawalsRequest params) {
        TAG = "WithdrawalsRequest";
        this.context = context;
        this.withdrawalsId = params.withdrawalsId;
        this.token = params.token;
        this.type = params.type;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/withdrawals";
    }

    @Override
    public Class<WithdrawalsResponse> getResponseType() {
        return WithdrawalsResponse.class;
    }

    @Override
    public String getSignKey() {
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {

        // 加入token参与签名 没有值则为空
        params.put("withdrawals_id", String.valueOf(this.withdrawalsId));
        params.put("token", this.token);
        params.put("type", String.valueOf(this.type));
        // sign: sorted non-empty params joined as key=value, then the sign key, MD5-hashed
        String s = "";
        // Every key in the map at this point is signed, whatever the caller put in beforehand.
        List<String> list = TextFormatter.sortKeys(params.keySet());
        for (int i = 0; i < list.size(); i++) {

            String key = list.get(i);
            String value = params.get(key);
            LYLog.v(TAG, "key: " + key);
            // Of the three values put above, only a null or empty token can be left out here.
            if (!TextUtils.isEmpty(value)) {
                if (s.length() == 0) {
                    // Example: with sortKeys giving token, type, withdrawals_id, values "t1", 1
                    // and 5 build "token=t1&type=1&withdrawals_id=5".
                    s = (new StringBuilder(s)).append(key).append("=").append(value).toString();
                } else {
                    s = (new StringBuilder(s)).append("&").append(key).append("=")
                            .append(value).toString();
                }
            }
        }
        LYLog.v(TAG, "params: " + s);
        // That example becomes "token=t1&type=1&withdrawals_id=5&key=K" with sign key K, and its
        // MD5 is the sign.
        s = (new StringBuilder(s)).append("&key=").append(getSignKey()).toString();
        s = LYMd5.md5(s);
        params.put("sign", s);
        // 固定参数
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(params);
    }

    public static class WithdrawalsRequestDefault extends WithdrawalsRequest {

        public WithdrawalsRequestDefault(Context context) {
            super(context);
            this.context = context;
        }


    }

}
