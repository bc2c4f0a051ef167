package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYVipTaskInfo;

/** get-vip-task: count/max are today's cash tasks, sent even when the task is refused. */
public class VipTaskInfoResponse extends LYBaseResponse<LYVipTaskInfo> {
    public int count;
    public int max;
}
