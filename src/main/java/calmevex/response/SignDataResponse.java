package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYSignTaskGroup;

/** game-sign-list: data is the sign group (status, streak, days). */
public class SignDataResponse extends LYBaseResponse<LYSignTaskGroup> {
}
