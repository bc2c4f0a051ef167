/*
 * Fetches one page of invitees filtered by state, signs the parameters and parses the reply into
 * InviteListResponse. fillParams writes token, state, page and size, then joins the non-empty ones
 * in sortKeys order as key=value pairs. It appends "&key=" and the sign key and stores the MD5 as
 * sign; channel and app_id go in afterwards and are not signed. Each key and the joined text are
 * written to the verbose log before hashing.
 */
package calmevex.request;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;
import java.util.List;

import calmevex.util.TextFormatter;
import calmevex.response.InviteListResponse;

public class InviteListRequest extends LYBaseRequest<InviteListResponse> {

    public String token;
    /** 0 = invitees still waiting, 1 = invitees who have withdrawn */
    public int state;
    /** 1-based */
    public int page;
    /**
     * Sent under the parameter name size, not pageSize.
     */
    public int pageSize;
    public Context context;

    public InviteListRequest(Context context) {
        TAG = "InviteListRequest";
        this.context = context;
    }

    /**
     * Copies token, state, page and pageSize from params, which must not be null.
     */
    public InviteListRequest(Context context, InviteListRequest params) {
        TAG = "InviteListRequest";
        this.context = context;
        this.token = params.token;
        this.state = params.state;
        this.page = params.page;
        this.pageSize = params.pageSize;
    }

    @Override
    public String getUrl() {
        return "https://api.sdkhost.example:808/ad-sdk/user-invite-list";
    }

    @Override
    public Class<InviteListResponse> getResponseType() {
        return InviteListResponse.class;
    }

    @Override
    public String getSignKey() {
        return TextFormatter.signKey(context, LYGameTaskManager.getInstance().getAppId());
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public void fillParams(HashMap<String, String> params) {

        params.put("token", this.token);
        // The three ints always produce non-empty strings, so they are always in the signature;
        // only a null or empty token drops out.
        params.put("state", String.valueOf(this.state));
        params.put("page", String.valueOf(this.page));
        params.put("size", String.valueOf(this.pageSize));
        // sign: sorted non-empty params joined as key=value, then the sign key, MD5-hashed
        String s = "";
        List<String> list = TextFormatter.sortKeys(params.keySet());
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = params.get(key);
            LYLog.v(TAG, "key: " + key);
            if (!TextUtils.isEmpty(value)) {
                // For page 1, size 20, state 0, token "t" and a key order of page, size, state,
                // token, the text becomes "page=1&size=20&state=0&token=t".
                s = s.length() == 0 ? s + key + "=" + value : s + "&" + key + "=" + value;
            }
        }
        LYLog.v(TAG, "params: " + s);
        // Hashes that text followed by "&key=" and the sign key.
        params.put("sign", LYMd5.md5(s + "&key=" + getSignKey()));
        params.put("channel", LYGameTaskManager.getInstance().getChannel());
        params.put("app_id", LYGameTaskManager.getInstance().getAppId());

        super.fillParams(params);
    }

    public static class InviteListRequestDefault extends InviteListRequest {

        public InviteListRequestDefault(Context context) {
            super(context);
            this.context = context;
        }
    }

}
