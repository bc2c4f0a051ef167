/*
 * Builds the active-task request: it holds a caller-set token and, when its parameters are filled,
 * sends that token with the channel and app id read from the LYGameTaskManager singleton, without
 * computing a sign. The endpoint, method code and response class are fixed by overrides. The sign
 * key is derived on each call from the context and the manager's app id.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.TextFormatter;
import calmevex.response.ActiveTaskResponse;

public class ActiveTaskRequest extends LYBaseRequest<ActiveTaskResponse> {
    public Context context;
    public String token;

    public ActiveTaskRequest(Context context) {
        TAG = "LYGetActiveTaskRequest";
        this.context = context;
    }

    /**
     * Copies only the token from old, while the context comes from the argument, so a copy can be
     * bound to a different Context.
     */
    public ActiveTaskRequest(Context context, ActiveTaskRequest old) {
        TAG = "LYGetActiveTaskRequest";
        this.context = context;
        token = old.token;
    }

    @Override
    public String getSignKey() {
        // Computed fresh on every call, so a change to the manager's app id is picked up without
        // rebuilding the request.
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public void fillParams(HashMap<String, String> result) {
        result.put("token", token);
        result.put("channel", LYGameTaskManager.getInstance().getChannel());
        result.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(result);
    }

    @Override
    public Class<ActiveTaskResponse> getResponseType() {
        return ActiveTaskResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example:808/ad-sdk/get-active-task";
    }

    /**
     * 活跃任务请求
     */
    public static class Impl extends ActiveTaskRequest {
        public Impl(Context context) {
            super(context);
            this.context = context;
        }
    }
}
