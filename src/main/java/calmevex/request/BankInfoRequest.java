/*
 * Builds the bank-info call: fillParams puts the token, channel and app id into the map and passes
 * it to LYBaseRequest. No sign is computed in this class; getSignKey derives the key from the
 * context and the task manager's app id.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.TextFormatter;
import calmevex.response.BankInfoResponse;

public class BankInfoRequest extends LYBaseRequest<BankInfoResponse> {

    public String token;
    public Context context;

    public BankInfoRequest(Context context) {
        TAG = "LYBankInfoRequest";
        this.context = context;
    }

    /**
     * Copies only the token; the new request uses the given context.
     */
    public BankInfoRequest(Context context, BankInfoRequest params) {
        TAG = "LYBankInfoRequest";
        this.context = context;
        this.token = params.token;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/game-bank-info";
    }

    @Override
    public Class<BankInfoResponse> getResponseType() {
        return BankInfoResponse.class;
    }

    @Override
    public String getSignKey() {
        // Recomputed on every call, so it follows the app id current at that moment.
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {

        params.put("token", this.token);
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());

        // The three entries go in before the base class sees the map; a null token is stored as a
        // null value.
        super.fillParams(params);
    }

    public static class BankInfoRequestDefault extends BankInfoRequest {

        public BankInfoRequestDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
