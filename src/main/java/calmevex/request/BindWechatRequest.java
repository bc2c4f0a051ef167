/*
 * Sends a signed WeChat binding. The caller fills token, avatar, openId, unionId and userName.
 * fillParams writes them under snake_case keys, builds a key=value string of all non-empty map
 * entries in sortKeys order, appends the sign key, and stores its MD5 as "sign". Channel and
 * app_id are added afterwards, outside the hashed text, before the map goes to LYBaseRequest.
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
import calmevex.response.BindWechatResponse;

public class BindWechatRequest extends LYBaseRequest<BindWechatResponse> {
    public String token;
    public String avatar;
    public String openId;
    public String unionId;
    public String userName;

    public Context context;

    public BindWechatRequest(Context context) {
        TAG = "BindWechatRequest";
        this.context = context;
    }

    /**
     * All five user fields are copied from params, while the context comes from the argument.
     */
    public BindWechatRequest(Context context, BindWechatRequest params) {
        TAG = "BindWechatRequest";
        this.context = context;
        this.token = params.token;
        this.openId = params.openId;
        this.unionId = params.unionId;
        this.userName = params.userName;
        this.avatar = params.avatar;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/wechat-bind";
    }

    @Override
    public Class<BindWechatResponse> getResponseType() {
        return BindWechatResponse.class;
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
        params.put("avatar", this.avatar);
        // The field names map to the wire keys open_id, union_id and user_name; the sign is
        // computed over these key names, not the field names.
        params.put("open_id", this.openId);
        params.put("union_id", this.unionId);
        params.put("user_name", this.userName);
        params.put("token", this.token);
        // sign: sorted non-empty params joined as key=value, then the sign key, MD5-hashed
        String s = "";
        // Every key in the map takes part, so entries placed by the caller before this call are
        // signed as well.
        List<String> list = TextFormatter.sortKeys(params.keySet());
        for (int i = 0; i < list.size(); i++) {

            String key = list.get(i);
            String value = params.get(key);
            LYLog.v(TAG, "key: " + key);
            // Any of the five fields left null or empty is skipped. For example, without an avatar
            // the string simply has no "avatar=" pair.
            if (!TextUtils.isEmpty(value)) {
                if (s.length() == 0) {
                    // With only open_id "o1" and token "t1", and sortKeys putting open_id first, s
                    // grows from "open_id=o1" to "open_id=o1&token=t1".
                    s = (new StringBuilder(s)).append(key).append("=").append(value).toString();
                } else {
                    s = (new StringBuilder(s)).append("&").append(key).append("=")
                            .append(value).toString();
                }
            }
        }
        LYLog.v(TAG, "params: " + s);
        // The sign key is appended last, e.g. "open_id=o1&token=t1&key=K", before hashing.
        s = (new StringBuilder(s)).append("&key=").append(getSignKey()).toString();
        s = LYMd5.md5(s);
        params.put("sign", s);
        // 固定参数
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(params);
    }

    public static class BindWechatRequestDefault extends BindWechatRequest {

        public BindWechatRequestDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
