/*
 * Sends a signed invite-code binding. The caller sets token and code. fillParams puts both into
 * the map, signs the map's non-empty entries, and stores the MD5 as "sign". It then adds channel
 * and app_id, which come after signing, and hands the map to LYBaseRequest.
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
import calmevex.response.BindInviteCodeResponse;

public class BindInviteCodeRequest extends LYBaseRequest<BindInviteCodeResponse> {
    public String code;
    public String token;
    public Context context;

    public BindInviteCodeRequest(Context context) {
        TAG = "LYBindInviteCodeRequest";
        this.context = context;
    }
    
    /**
     * Copies code and token from params; context is taken from the argument.
     */
    public BindInviteCodeRequest(Context context, BindInviteCodeRequest params) {
        TAG = "LYBindInviteCodeRequest";
        this.context = context;
        this.code = params.code;
        this.token = params.token;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/user-invite";
    }

    @Override
    public Class<BindInviteCodeResponse> getResponseType() {
        return BindInviteCodeResponse.class;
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

        params.put("token", this.token);
        params.put("code", this.code);

        // sign: sorted non-empty params joined as key=value, then the sign key, MD5-hashed
        String s = "";
        // Order comes from TextFormatter.sortKeys over all keys present, including any the caller
        // added earlier.
        List<String> list = TextFormatter.sortKeys(params.keySet());
        for (int i = 0; i < list.size(); i++) {

            String key = list.get(i);
            String value = params.get(key);
            LYLog.v(TAG, "key: " + key);
            // An empty or null code or token is left out of the signature instead of being signed
            // as an empty value.
            if (!TextUtils.isEmpty(value)) {
                if (s.length() == 0) {
                    // Example: if sortKeys returns code before token, code "ABC" and token "t1"
                    // give "code=ABC" here, then "code=ABC&token=t1" after the next pass.
                    s = (new StringBuilder(s)).append(key).append("=").append(value).toString();
                } else {
                    s = (new StringBuilder(s)).append("&").append(key).append("=")
                            .append(value).toString();
                }
            }
        }
        LYLog.v(TAG, "params: " + s);
        // With sign key K, the example text becomes "code=ABC&token=t1&key=K", and LYMd5 turns it
        // into the sign.
        s = (new StringBuilder(s)).append("&key=").append(getSignKey()).toString();
        s = LYMd5.md5(s);
        params.put("sign", s);
        // 固定参数
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(params);
    }

    public static class BindInviteCodeRequestDefault extends BindInviteCodeRequest {

        public BindInviteCodeRequestDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
