package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYUserInfo;

/** user-login: data is the user (LYUserInfo's fields are the JSON keys); server_time in ms. */
public class UserLoginResponse extends LYBaseResponse<LYUserInfo> {
    public long server_time;
}
