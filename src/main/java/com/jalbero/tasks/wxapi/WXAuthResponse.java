package com.jalbero.tasks.wxapi;

import com.jalbero.base.web.response.LYBaseResponse;

/** WeChat's answer (no code/msg envelope): errcode/errmsg on failure, else the token or user fields. */
public class WXAuthResponse extends LYBaseResponse<Object> {
    public int errcode;
    public String errmsg;
    public String access_token;
    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;

    @Override
    public boolean isSuccess() {
        return errcode == 0 && openid != null && openid.length() > 0;
    }

    @Override
    public String getMsg() {
        return errmsg;
    }
}
