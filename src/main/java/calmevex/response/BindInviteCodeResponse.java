package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** user-invite: the result code (200 = bound) and message. */
public class BindInviteCodeResponse extends LYBaseResponse<Object> {
}
