package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** game-sign-submit: success and message only. */
public class SignInResponse extends LYBaseResponse<Object> {
}
