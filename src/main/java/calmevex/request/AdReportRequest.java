/*
 * Builds the ad-report call for LYBaseRequest. The caller sets the platform, ad type, report type
 * and token. fillParams adds those four fields plus the app id and channel from LYGameTaskManager,
 * then passes the map to the base class. No sign is computed here; getSignKey only supplies the
 * key on request.
 */
package calmevex.request;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import calmevex.util.TextFormatter;
import calmevex.response.AdReportResponse;

public class AdReportRequest extends LYBaseRequest<AdReportResponse> {
    
    public String adPlatform;
    public String adType;
    public String token;
    public String reportType;
    public Context context;

    public AdReportRequest(Context context) {
        TAG = "LYAdReportRequest";
        this.context = context;
    }

    /**
     * Copies the four report fields from params but binds the new request to the given context,
     * which can differ from the source's.
     */
    public AdReportRequest(Context context, AdReportRequest params) {
        TAG = "LYAdReportRequest";
        this.context = context;
        this.token = params.token;
        this.adPlatform = params.adPlatform;
        this.adType = params.adType;
        this.reportType = params.reportType;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/ad-report";
    }

    @Override
    public Class<AdReportResponse> getResponseType() {
        return AdReportResponse.class;
    }

    @Override
    public String getSignKey() {
        // Derived again on every call from the context and the app id the task manager holds at
        // that moment.
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public int getMethod() {
        // The base class reads this constant; the other requests alongside this one return the
        // same value.
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("token", this.token);
        params.put("ad_platform", this.adPlatform);
        params.put("ad_type", this.adType);
        params.put("report_type", this.reportType);
        // A field left null is put into the map as a null value rather than being omitted.
        super.fillParams(params);
    }

    public static class AdReportRequestDefault extends AdReportRequest {

        public AdReportRequestDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
