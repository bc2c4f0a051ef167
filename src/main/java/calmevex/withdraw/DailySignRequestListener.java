/*
 * Stores the fetched sign-task group on DailySignTaskView and redraws its sign state, in the same
 * way TaskGroupResponseListener does for LYTaskFragment.
 */
package calmevex.withdraw;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;

import calmevex.response.SignDataResponse;

public class DailySignRequestListener implements LYBaseRequest.RequestListener {

    public final DailySignTaskView dailySign;

    public DailySignRequestListener(DailySignTaskView dailySign) {
        this.dailySign = dailySign;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        SignDataResponse resp = (SignDataResponse) response;
        // With null data the view keeps a null group and refreshSignState is not called, since
        // that method indexes into the group's list.
        this.dailySign.signGroup = resp.getData();
        if (this.dailySign.signGroup != null) {
            this.dailySign.refreshSignState();
        }
    }

    @Override
    public void onError(Exception e) {
    }
}
