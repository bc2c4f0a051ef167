/*
 * Receives the sign data that SignDialog.refresh requests when the task manager holds none. A
 * non-null payload becomes the owner's signTaskGroup and both binding methods run. A null payload
 * or an error leaves the dialog unchanged.
 */
package calmevex.withdraw;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYSignTaskGroup;

import calmevex.response.SignDataResponse;

public class SignDataListener implements LYBaseRequest.RequestListener {

    public LYSignTaskGroup signData;
    public final SignDialog owner;

    public SignDataListener(SignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPretreatment(LYBaseResponse lyBaseResponse) {
    }

    @Override
    public void onResponse(LYBaseResponse lyBaseResponse) {
        // Expects a SignDataResponse; any other response type would throw ClassCastException here.
        signData = ((SignDataResponse) lyBaseResponse).getData();
        if (signData != null) {
            owner.signTaskGroup = signData;
            owner.bindSignData();
            owner.updateSignDayText();
        }
    }

    @Override
    public void onError(Exception exception) {
    }
}
