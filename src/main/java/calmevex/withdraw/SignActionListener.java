/*
 * Receives the result of the sign-in request sent from SignDialog's sign button. On success it
 * marks the task manager's shared signTaskGroup as signed, adds one to signDay, points the owner
 * at that same group and redraws it. On failure or error it only shows a toast.
 */
package calmevex.withdraw;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

public class SignActionListener implements LYBaseRequest.RequestListener {

    public final String reward;
    public final SignDialog owner;

    public SignActionListener(SignDialog owner, String reward) {
        this.owner = owner;
        this.reward = reward;
    }

    @Override
    public void onPretreatment(LYBaseResponse lyBaseResponse) {
    }

    @Override
    public void onResponse(LYBaseResponse lyBaseResponse) {
        // The non-cancelable progress dialog is dismissed before the success check, so a rejected
        // sign-in does not leave it open.
        owner.progressDialog.dismiss();
        if (lyBaseResponse.isSuccess()) {
            LYGameTaskManager.getInstance().signTaskGroup.signStatus = 1;
            // Example: signDay 4 becomes 5, and updateSignDayText and bindSignData then recompute
            // currentDay from it through weekDay.
            LYGameTaskManager.getInstance().signTaskGroup.signDay++;
            owner.signTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
            owner.updateSignDayText();
            owner.bindSignData();
            LYGameTaskManager.getInstance().showMessageWithSubtitle(owner.context, reward, "奖励将发放至微信账户，请注意查收");

            LYEventCommit.commitEvent(owner.context, LYEventCommit.event_qiandao, "签到成功");
        } else {
            LYToastUtils.show(owner.context, lyBaseResponse.getMsg());
        }
    }

    @Override
    public void onError(Exception exception) {
        LYToastUtils.show(owner.context, "签到失败,请检查网络后重试");
        owner.progressDialog.dismiss();
    }
}
