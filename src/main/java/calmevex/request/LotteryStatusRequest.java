/*
 * Asks for the current lottery status with only the user token and parses the reply into
 * LotteryStatusResponse. fillParams puts the token and signs the non-empty entries in sortKeys
 * order, using an MD5 over the joined pairs plus "&key=" and the sign key. Only then does it add
 * channel and app_id, which stay out of the signature. The nested default class only forwards its
 * Context.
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
import calmevex.response.LotteryStatusResponse;

public class LotteryStatusRequest extends LYBaseRequest<LotteryStatusResponse> {

    public String token;
    public Context context;

    public LotteryStatusRequest(Context context) {
        TAG = "LotteryStatusRequest";
        this.context = context;
    }

    /**
     * Keeps token from params and takes the new context.
     */
    public LotteryStatusRequest(Context context, LotteryStatusRequest params) {
        TAG = "LotteryStatusRequest";
        this.context = context;
        this.token = params.token;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/lottery-count";
    }

    @Override
    public Class<LotteryStatusResponse> getResponseType() {
        return LotteryStatusResponse.class;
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

        // A null token is still put in the map but is skipped when signing.
        params.put("token", this.token);
        // sign: sorted non-empty params joined as key=value, then the sign key, MD5-hashed
        String s = "";
        List<String> list = TextFormatter.sortKeys(params.keySet());
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = params.get(key);
            LYLog.v(TAG, "key: " + key);
            if (!TextUtils.isEmpty(value)) {
                // Only the first pair is written without a leading "&".
                s = s.length() == 0 ? s + key + "=" + value : s + "&" + key + "=" + value;
            }
        }
        LYLog.v(TAG, "params: " + s);
        // With token "t1" the hashed text is "token=t1&key=" plus the sign key; with no token it
        // is "&key=" plus the key.
        params.put("sign", LYMd5.md5(s + "&key=" + getSignKey()));
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(params);
    }

    public static class LotteryStatusRequestDefault extends LotteryStatusRequest {

        public LotteryStatusRequestDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
