/*
 * Submits an invite task identified by taskId for the user given by token. fillParams puts both
 * into the map and signs the non-empty entries with the sign key through LYMd5.md5. It then adds
 * channel and app_id outside the signature and defers to the base fillParams. taskId and token are
 * public fields that must be set before the request is filled.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.TextFormatter;
import calmevex.response.InviteTaskSubmitResponse;

public class InviteTaskSubmitRequest extends LYBaseRequest<InviteTaskSubmitResponse> {
    public Context context;
    public String taskId;
    public String token;

    public InviteTaskSubmitRequest(Context context) {
        TAG = "LYInviteTaskSubmitRequest";
        this.context = context;
    }

    /**
     * Copies taskId and token from old, giving a fresh request with the same submission data under
     * the passed context.
     */
    public InviteTaskSubmitRequest(Context context, InviteTaskSubmitRequest old) {
        TAG = "LYInviteTaskSubmitRequest";
        this.context = context;
        taskId = old.taskId;
        token = old.token;

    }

    @Override
    public String getSignKey() {
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public void fillParams(HashMap<String, String> result) {
        result.put("token", token);
        // task_id and token enter the sign string only when non-empty; a null taskId is dropped
        // from it.
        result.put("task_id", taskId);
        // Signature over the non-empty parameters plus the sign key
        List<String> keyList = TextFormatter.sortKeys(result.keySet());
        String paramsStr = "";
        for(int i= 0; i< keyList.size(); i++) {
            String key = keyList.get(i);
            String value = (String) TextFormatter.logAndGet("key: ", key , TAG, result, key);
            if(!TextUtils.isEmpty(value)){
                if(paramsStr.length() == 0){
                    paramsStr = TextFormatter.concat(paramsStr, key, "=", value);
                }else{
                    // Example: with task_id t1 and token abc in that sortKeys order, the string is
                    // "task_id=t1&token=abc" before the key suffix is added.
                    paramsStr = TextFormatter.concat(paramsStr, "&", key, "=", value);
                }
            }
        }
        paramsStr = new StringBuilder(TextFormatter.newBuilder(paramsStr, "&key="))
                .append(getSignKey())
                .toString();
        // The hash covers only entries present at this point, including any the caller put into
        // result before the call.
        result.put("sign", LYMd5.md5(paramsStr));
        result.put("channel", LYGameTaskManager.getInstance().getChannel());
        result.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(result);
    }

    @Override
    public Class<InviteTaskSubmitResponse> getResponseType() {
        return InviteTaskSubmitResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example:808/ad-sdk/submit-invite-task";
    }

    /**
     * 提交邀请任务请求
     */
    public static class Impl extends InviteTaskSubmitRequest {
        public Impl(Context context) {
            super(context);
            this.context = context;
        }
    }
}
