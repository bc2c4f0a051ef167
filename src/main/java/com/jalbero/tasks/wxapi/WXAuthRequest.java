package com.jalbero.tasks.wxapi;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

/**
 * A call to WeChat's login server: with a code it trades the code for an access token and openid,
 * otherwise it reads the WeChat user of accessToken/openId. The host goes through ly.server too.
 */
public class WXAuthRequest extends LYBaseRequest<WXAuthResponse> {
    public Context context;
    public String code;
    public String accessToken;
    public String openId;

    public WXAuthRequest(Context context) {
        TAG = "WXAuthRequest";
        this.context = context;
    }

    @Override
    public String getUrl() {
        return code != null ? "https://api.weixin.qq.com/sns/oauth2/access_token" : "https://api.weixin.qq.com/sns/userinfo";
    }

    @Override
    public Class<WXAuthResponse> getResponseType() {
        return WXAuthResponse.class;
    }

    @Override
    public String getSignKey() {
        return "";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        if (code != null) {
            params.put("appid", LYGameTaskManager.getInstance().getWxAppId());
            params.put("secret", LYGameTaskManager.getInstance().getWxSecretId());
            params.put("code", code);
            params.put("grant_type", "authorization_code");
        } else {
            params.put("access_token", accessToken);
            params.put("openid", openId);
        }
        super.fillParams(params);
    }
}
