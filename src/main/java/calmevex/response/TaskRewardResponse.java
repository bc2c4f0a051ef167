package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** get-task-reward: data is the coin amount granted. */
public class TaskRewardResponse extends LYBaseResponse<Integer> {
}
