package calmevex.update;

import com.jalbero.base.web.response.LYBaseResponse;

/** check-app-update: the newest version of the app. */
public class AppUpdateResponse extends LYBaseResponse<AppUpdateResponse.UpdateInfo> {
    public static class UpdateInfo {
        public int version_code;
        public String version_name;
        public String download_url;
        public String desc;
        /** 1: the update cannot be put off. */
        public int force;
    }
}
