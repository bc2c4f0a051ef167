/*
 * Requests the daily task list. fillParams sends the caller-set token plus channel and app_id from
 * the LYGameTaskManager singleton without computing a sign, then lets the base class add its own
 * parameters. The endpoint, method code and response class are fixed.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.TextFormatter;
import calmevex.response.MainTaskListResponse;

public class MainTaskListRequest extends LYBaseRequest<MainTaskListResponse> {
    public Context context;
    public String token;

    public MainTaskListRequest(Context context) {
        TAG = "LYGetMainTaskListRequest";
        this.context = context;
    }

    /**
     * Copies the token from old; the context comes from the argument and the tag is set again.
     */
    public MainTaskListRequest(Context context, MainTaskListRequest old) {
        TAG = "LYGetMainTaskListRequest";
        this.context = context;
        token = old.token;
    }

    @Override
    public String getSignKey() {
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public void fillParams(HashMap<String, String> result) {
        // A token left unset is put as a null value, since nothing checks it here.
        result.put("token", token);
        result.put("channel", LYGameTaskManager.getInstance().getChannel());
        result.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(result);
    }

    @Override
    public Class<MainTaskListResponse> getResponseType() {
        return MainTaskListResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example:808/ad-sdk/get-daily-task-list";
    }

    /**
     * 日常任务列表请求
     */
    public static class Impl extends MainTaskListRequest {
        public Impl(Context context) {
            super(context);
            this.context = context;
        }
    }
}
