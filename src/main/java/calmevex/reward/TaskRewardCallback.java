/*
 * Routes the get-task-reward result back into a RewardVideoRequest, paired with the task type the
 * call was made for.
 */
package calmevex.reward;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;

import calmevex.response.TaskRewardResponse;

/** Hands the answer of get-task-reward (data = coins granted) back to its RewardVideoRequest. */
public class TaskRewardCallback implements LYBaseRequest.RequestListener {
    public final RewardVideoRequest request;
    public final int taskType;

    public TaskRewardCallback(RewardVideoRequest request, int taskType) {
        this.request = request;
        this.taskType = taskType;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (response.isSuccess()) {
            // Assumes the response is a TaskRewardResponse; missing data counts as 0 coins.
            Integer amount = ((TaskRewardResponse) response).getData();
            request.onRewarded(taskType, amount != null ? amount : 0);
        } else {
            // Passes the server's code and message through unchanged.
            request.onFailed(taskType, response.getResultCode(), response.getMsg());
        }
    }

    @Override
    public void onError(Exception e) {
        // Any exception becomes code -1 with a fixed retry message.
        request.onFailed(taskType, -1, "网络异常，请重试");
    }
}
