package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYInviteTaskInfo;

import java.util.List;

/** get-invite-task: data is the invite task list; user_invite_success the invitees who have withdrawn. */
public class InviteTaskListResponse extends LYBaseResponse<List<LYInviteTaskInfo>> {
    public int user_invite_success;
}
