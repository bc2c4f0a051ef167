/*
 * Handles the get-invite-task answer for an InvitationDialog. On success it stores the success
 * count in the manager's user info, shows it in mSuccessCountView, replaces the dialog's invite
 * list with the response data and redraws the adapter. A failed answer or a network error only
 * shows a toast and leaves the list as it was.
 */
package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.List;

import calmevex.response.InviteTaskListResponse;

/**
 * Fills the invitation dialog's task list and success count from get-invite-task.
 */
public class InviteTaskListListener implements LYBaseRequest.RequestListener {
    public final InvitationDialog dialog;

    public InviteTaskListListener(InvitationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (!response.isSuccess()) {
            LYToastUtils.show(dialog.mContext, response.getMsg());
            return;
        }
        // The rows' progress and claim buttons read the cached count, so the answer's count goes there.
        LYGameTaskManager.getInstance().getUserInfo().user_invite_success = ((InviteTaskListResponse) response).user_invite_success;
        dialog.mSuccessCountView.setText(((InviteTaskListResponse) response).user_invite_success + "");
        // The list is cleared before the type check, so an answer whose data is not a List leaves
        // the rows empty.
        List list = InvitationDialog.getInviteList(dialog);
        list.clear();
        if (response.getData() instanceof List) {
            list.addAll((List) response.getData());
        }
        dialog.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(dialog.mContext, "网络异常，任务列表加载失败");
    }
}
