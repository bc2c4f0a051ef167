/*
 * Requests the task-update endpoint with the caller-set token, adding channel and app_id from the
 * LYGameTaskManager singleton. No sign is computed, and the base fillParams runs last. The URL,
 * method code and response class are fixed.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.TextFormatter;
import calmevex.response.UpdateTaskResponse;

public class UpdateTaskRequest extends LYBaseRequest<UpdateTaskResponse> {
    public Context context;
    public String token;

    public UpdateTaskRequest(Context context) {
        TAG = "LYGetUpdateTaskRequest";
        this.context = context;
    }

    /**
     * Copies just the token from old, rebinding the request to the passed context.
     */
    public UpdateTaskRequest(Context context, UpdateTaskRequest old) {
        TAG = "LYGetUpdateTaskRequest";
        this.context = context;
        token = old.token;
    }

    @Override
    public String getSignKey() {
        // The sign key is derived on each call from the context and the manager's app id, though
        // fillParams here adds no sign.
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
    public Class<UpdateTaskResponse> getResponseType() {
        return UpdateTaskResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example:808/ad-sdk/get-update-task";
    }

    /**
     * 更新任务请求
     */
    public static class Impl extends UpdateTaskRequest {
        public Impl(Context context) {
            super(context);
            this.context = context;
        }
    }
}
