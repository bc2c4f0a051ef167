/*
 * Requests the sign-in task list. The request holds no token field: fillParams reads the token
 * from the manager's current user info at fill time, adds channel and app_id, and passes the map
 * to the base class without a sign.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.TextFormatter;
import calmevex.response.SignDataResponse;

public class SignTaskListRequest extends LYBaseRequest<SignDataResponse> {
    public Context context;

    public SignTaskListRequest(Context context) {
        TAG = "LYGameSignTaskListRequest";
        this.context = context;
    }

    /**
     * old is not read, since the request holds no data besides the context; the copy differs only
     * in the context it is bound to.
     */
    public SignTaskListRequest(Context context, SignTaskListRequest old) {
        TAG = "LYGameSignTaskListRequest";
        this.context = context;
    }

    @Override
    public String getSignKey() {
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public void fillParams(HashMap<String, String> result) {
        // Reading the token here means any copy uses whatever user info the manager holds when the
        // request is filled.
        result.put("token", LYGameTaskManager.getInstance().getUserInfo().token);
        result.put("channel", LYGameTaskManager.getInstance().getChannel());
        result.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(result);
    }

    @Override
    public Class<SignDataResponse> getResponseType() {
        return SignDataResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example:808/ad-sdk/game-sign-list";
    }

    /**
     * 签到任务列表请求
     */
    public static class Impl extends SignTaskListRequest {
        public Impl(Context context) {
            super(context);
            this.context = context;
        }

        public SignTaskListRequest copy(){
            return new SignTaskListRequest(context, this);
        }
    }
}
