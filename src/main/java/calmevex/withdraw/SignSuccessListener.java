/*
 * Completes the sign-in request sent from DailySignTaskView's receive button. The progress dialog
 * is dismissed first, on every response and on errors. On success it advances the shared sign
 * group, recomputes the view from it, shows the captured reward, logs two events and notifies the
 * view's refresh listener if one is set.
 */
package calmevex.withdraw;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

// 签到成功
public class SignSuccessListener implements LYBaseRequest.RequestListener {

    public final DailySignTaskView dailySign;
    public final String reward;

    public SignSuccessListener(DailySignTaskView dailySign, String reward) {
        this.dailySign = dailySign;
        this.reward = reward;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        this.dailySign.progressDialog.dismiss();
        if (response.isSuccess()) {
            // Updating LYGameTaskManager's group in place keeps later refresh calls, which reuse
            // that cached group, in step: signDay 2 with status 0 becomes 3 with status 1, and
            // refreshSignState then shows index 2.
            LYGameTaskManager.getInstance().signTaskGroup.signStatus = 1;
            LYGameTaskManager.getInstance().signTaskGroup.signDay++;

            this.dailySign.signGroup = LYGameTaskManager.getInstance().signTaskGroup;
            this.dailySign.refreshSignState();

            LYGameTaskManager.getInstance().showMessageWithSubtitle(dailySign.context, reward, "奖励将发放至微信账户，请注意查收");
            LYEventCommit.commitEvent(dailySign.context, LYEventCommit.event_qiandao, "签到成功");
            LYEventCommit.commitEvent(dailySign.context, LYEventCommit.event_main_task, "每日签到");
            if (this.dailySign.listener != null) {
                this.dailySign.listener.onRefresh();
            }
        } else {
            LYToastUtils.show(this.dailySign.context, response.getMsg());
        }
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(this.dailySign.context, "签到失败,请检查网络后重试");
        this.dailySign.progressDialog.dismiss();
    }

}
