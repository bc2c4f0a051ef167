/*
 * Receives the sign-task group for LYTaskFragment and redraws its sign view when data arrives.
 */
package calmevex.callback;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.fragment.LYTaskFragment;

import calmevex.response.SignDataResponse;

public class TaskGroupResponseListener implements LYBaseRequest.RequestListener {

    public final LYTaskFragment fragment;

    public TaskGroupResponseListener(LYTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {
    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // The response is expected to be a SignDataResponse; null data still overwrites the
        // fragment's group but skips the redraw, and errors are ignored.
        SignDataResponse resp = (SignDataResponse) response;
        this.fragment.signTaskGroup = resp.getData();
        if (this.fragment.signTaskGroup != null) {
            this.fragment.refreshSignView();
        }
    }

    @Override
    public void onError(Exception e) {
    }
}
