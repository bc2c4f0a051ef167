/*
 * Handles the withdrawals-list answer. A successful response with a list replaces the contents of
 * the manager's amountList. Failures and errors are only logged, and the amounts already held stay
 * as they were.
 */
package calmevex.util;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYAmountInfo;

import java.util.List;

import calmevex.response.WithdrawalsListResponse;

/** Replaces the manager's cash withdrawal amounts with the list the server sends. */
public class WithdrawalsListListener implements LYBaseRequest.RequestListener {
    private static final String TAG = "WithdrawalsListListener";

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // A failed answer logs the server message and keeps the previous amounts.
        if (!response.isSuccess()) {
            LYLog.d(TAG, "withdrawals list failed: " + response.getMsg());
            return;
        }
        List<LYAmountInfo> list = ((WithdrawalsListResponse) response).getData();
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        // A null list or a missing manager leaves amountList untouched. Clearing and refilling
        // keeps the same list object, so anything holding it sees the new amounts.
        if (list != null && manager != null) {
            manager.amountList.clear();
            manager.amountList.addAll(list);
        }
    }

    @Override
    public void onError(Exception e) {
        LYLog.e(TAG, "withdrawals list error: " + e.getMessage());
    }
}
