package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** get-update-task: nothing is read beyond the envelope. */
public class UpdateTaskResponse extends LYBaseResponse<Object> {
}
