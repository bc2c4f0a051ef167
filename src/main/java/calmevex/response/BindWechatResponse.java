package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** wechat-bind: success and message only. */
public class BindWechatResponse extends LYBaseResponse<Object> {
}
