/*
 * Logs a user in with token, device id and oaid, signs the call and parses the reply into
 * UserLoginResponse. fillParams puts the three values even when they are null and joins the
 * non-empty ones in sortKeys order as key=value pairs. It appends "&key=" and the sign key, stores
 * the MD5 of that as sign, and adds channel and app_id after the hash. Keys and the unsigned text
 * are written to the verbose log along the way.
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
import calmevex.response.UserLoginResponse;

/** Loads the user of a cached token, or signs the device in as a new user when there is none. */
public class UserLoginRequest extends LYBaseRequest<UserLoginResponse> {
    public String token;
    /**
     * Sent as device_id.
     */
    public String deviceId;
    public String oaid;

    public Context context;

    public UserLoginRequest(Context context) {
        TAG = "UserLoginRequest";
        this.context = context;
    }

    /**
     * Copies token, deviceId and oaid from params into a request bound to context.
     */
    public UserLoginRequest(Context context, UserLoginRequest params) {
        TAG = "UserLoginRequest";
        this.context = context;
        this.token = params.token;
        this.deviceId = params.deviceId;
        this.oaid = params.oaid;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/user-login";
    }

    @Override
    public Class<UserLoginResponse> getResponseType() {
        return UserLoginResponse.class;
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
        params.put("token", this.token);
        // HashMap keeps null values, so these keys are always present; TextUtils.isEmpty drops
        // null or empty ones from the signature only.
        params.put("device_id", this.deviceId);
        params.put("oaid", this.oaid);
        // sign: sorted non-empty params joined as key=value, then the sign key, MD5-hashed
        String s = "";
        List<String> list = TextFormatter.sortKeys(params.keySet());
        for (int i = 0; i < list.size(); i++) {

            String key = list.get(i);
            String value = params.get(key);
            LYLog.v(TAG, "key: " + key);
            if (!TextUtils.isEmpty(value)) {
                // The first pair starts the text, and later ones are prefixed with "&".
                if (s.length() == 0) {
                    s = (new StringBuilder(s)).append(key).append("=").append(value).toString();
                } else {
                    s = (new StringBuilder(s)).append("&").append(key).append("=")
                            .append(value).toString();
                }
            }
        }
        LYLog.v(TAG, "params: " + s);
        // With device_id "d", oaid "o", no token and a sortKeys order of device_id, oaid, the
        // hashed text is "device_id=d&oaid=o&key=" plus the sign key.
        s = (new StringBuilder(s)).append("&key=").append(getSignKey()).toString();
        s = LYMd5.md5(s);
        params.put("sign", s);
        // 固定参数
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        // Neither channel nor app_id is covered by sign.
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(params);
    }

    public static class UserLoginRequestDefault extends UserLoginRequest {

        public UserLoginRequestDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
