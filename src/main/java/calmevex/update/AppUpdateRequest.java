/*
 * Builds the update-check request: the token, the installed version code, the manager's channel
 * and the app id, followed by whatever the base class adds. The request is signed with the key
 * from TextFormatter.signKey, and its answer is parsed as AppUpdateResponse.
 */
package calmevex.update;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.TextFormatter;

/** Asks the task server for the newest version of the host app. */
public class AppUpdateRequest extends LYBaseRequest<AppUpdateResponse> {
    public Context context;
    public String token;
    public int versionCode;

    public AppUpdateRequest(Context context) {
        TAG = "LYAppUpdateRequest";
        this.context = context;
    }

    @Override
    public String getSignKey() {
        // The key is an md5 of the manager's app id and this package name, so it changes with
        // either one.
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public void fillParams(HashMap<String, String> result) {
        result.put("token", token);
        // Sent as a decimal string, e.g. 12 becomes "12", because the parameter map holds only
        // strings.
        result.put("version_code", String.valueOf(versionCode));
        result.put("channel", LYGameTaskManager.getInstance().getChannel());
        result.put("app_id", LYGameTaskManager.getInstance().getAppId());

        // Own entries go in first, then the base class fills the same map.
        super.fillParams(result);
    }

    @Override
    public Class<AppUpdateResponse> getResponseType() {
        return AppUpdateResponse.class;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return "https://api.rewards.example:808/ad-sdk/check-app-update";
    }
}
