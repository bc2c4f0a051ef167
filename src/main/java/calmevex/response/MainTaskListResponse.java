package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.MainTaskInfo;

/** get-daily-task-list: data is the main task page. */
public class MainTaskListResponse extends LYBaseResponse<MainTaskInfo> {
}
