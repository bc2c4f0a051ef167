/*
 * Completes a sign-in request started from LYTaskFragment. The fragment's sign dialog is closed on
 * every outcome; a successful response advances the shared sign group in LYGameTaskManager, copies
 * it back into the fragment and refreshes the sign view and task list, then shows the reward text
 * passed in by the caller.
 */
package calmevex.callback;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.fragment.LYTaskFragment;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

// 签到回调
public class SignRequestListener implements LYBaseRequest.RequestListener {
    public final LYTaskFragment fragment;
    public final String reward;

    public SignRequestListener(LYTaskFragment fragment, String reward) {
        this.fragment = fragment;
        this.reward = reward;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {}

    @Override
    public void onResponse(LYBaseResponse response) {
        this.fragment.signDialog.dismiss();

        if (response.isSuccess()) {
            // The shared group is updated locally rather than refetched: status 1 marks today as
            // signed and signDay counts one more, e.g. 2 becomes 3.
            LYGameTaskManager.getInstance().signTaskGroup.signStatus = 1;
            LYGameTaskManager.getInstance().signTaskGroup.signDay++;
            this.fragment.signTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
            this.fragment.refreshSignView();

            this.fragment.refreshTasks();

            LYGameTaskManager.getInstance().showMessageWithSubtitle(this.fragment.context,
                    this.reward, "奖励将发放至微信账户，请注意查收");
            LYEventCommit.commitEvent(this.fragment.context, LYEventCommit.event_qiandao, "签到成功");
            return;
        }
        LYToastUtils.show(this.fragment.context, response.getMsg());
    }

    @Override
    public void onError(Exception e) {
        LYToastUtils.show(LYTaskFragment.getTaskContext(this.fragment), "签到失败,请检查网络后重试");
        this.fragment.signDialog.dismiss();
    }
}
