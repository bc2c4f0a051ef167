/*
 * Claims a task reward. Callers set taskId, taskType, coin, token and taskCount. fillParams signs
 * token, task_id, task_type and a positive coin, hashing the non-empty pairs in sortKeys order
 * plus the sign key with LYMd5.md5. It then adds task_count, channel and app_id outside the
 * signature. The copy constructor carries all five fields over to a request bound to a new
 * context.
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
import calmevex.response.TaskRewardResponse;

public class TaskRewardRequest extends LYBaseRequest<TaskRewardResponse> {
    public Context context;
    public String taskId;
    public int taskType;
    public int coin;
    public String token;
    public int taskCount;

    public TaskRewardRequest(Context context) {
        TAG = "LYGetTaskRewardRequest";
        this.context = context;
    }

    public TaskRewardRequest(Context context, TaskRewardRequest old) {
        TAG = "LYGetTaskRewardRequest";
        this.context = context;
        taskId = old.taskId;
        taskType = old.taskType;
        coin = old.coin;
        token = old.token;
        taskCount = old.taskCount;
    }

    @Override
    public String getSignKey() {
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public void fillParams(HashMap<String, String> result) {
        result.put("token", token);
        result.put("task_id", taskId);
        // task_type is always sent and signed, even at 0, since its string is never empty.
        result.put("task_type", String.valueOf(taskType));
        // coin is omitted at zero or below, so it drops out of both the map and the signature;
        // coin 50 adds "coin=50" to the signed string, while coin 0 adds nothing.
        if(coin > 0) result.put("coin", String.valueOf(coin));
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
                    paramsStr = TextFormatter.concat(paramsStr, "&", key, "=", value);
                }
            }
        }
        paramsStr = new StringBuilder(TextFormatter.newBuilder(paramsStr, "&key="))
                .append(getSignKey())
                .toString();
        // Only token, task_id, task_type, coin and entries already in result can appear in this
        // hash.
        result.put("sign", LYMd5.md5(paramsStr));
        // task_count is sent but not part of the signature
        if(taskCount > 0) {
            result.put("task_count", String.valueOf(taskCount));
        }

        // channel and app_id also come after the hash, so like task_count they are sent unsigned.
        result.put("channel", LYGameTaskManager.getInstance().getChannel());
        result.put("app_id", LYGameTaskManager.getInstance().getAppId());
        super.fillParams(result);
    }

    @Override
    public Class<TaskRewardResponse> getResponseType() {
        return TaskRewardResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example:808/ad-sdk/get-task-reward";
    }

    /**
     * 领取任务奖励请求
     */
    public static class Impl extends TaskRewardRequest {
        public Impl(Context context) {
            super(context);
            this.context = context;
        }
    }
}
