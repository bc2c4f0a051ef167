package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.List;

/**
 * Fills the invitation dialog's task list from get-invite-task.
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
