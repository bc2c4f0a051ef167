package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** get-active-task: nothing is read beyond the envelope. */
public class ActiveTaskResponse extends LYBaseResponse<Object> {
}
