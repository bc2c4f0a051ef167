/*
 * Builds the VIP-task query: fillParams puts the token, channel and app id into the map and hands
 * it to LYBaseRequest. No sign is built in this class; getSignKey supplies a key derived from the
 * context and the current app id.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.TextFormatter;
import calmevex.response.VipTaskInfoResponse;

public class VipTaskInfoRequest extends LYBaseRequest<VipTaskInfoResponse> {

    public String token;

    public Context context;

    public VipTaskInfoRequest(Context context) {
        TAG = "LYVipTaskInfoRequest";
        this.context = context;
    }

    /**
     * Copies the token only; context is taken from the argument.
     */
    public VipTaskInfoRequest(Context context, VipTaskInfoRequest params) {
        TAG = "LYVipTaskInfoRequest";
        this.context = context;
        this.token = params.token;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/get-vip-task";
    }

    @Override
    public Class<VipTaskInfoResponse> getResponseType() {
        return VipTaskInfoResponse.class;
    }

    @Override
    public String getSignKey() {
        // Evaluated on every call, so a change of app id in the task manager changes the key.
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
        // All three values are written before the base class runs; a null token is stored as null.
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(params);
    }

    public static class VipTaskInfoRequestDefault extends VipTaskInfoRequest {

        public VipTaskInfoRequestDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
