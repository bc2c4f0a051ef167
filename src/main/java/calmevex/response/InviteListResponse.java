package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYInviteUserInfo;

import java.util.ArrayList;
import java.util.List;

/** user-invite-list: data is one page of invitees; getListData never returns null. */
public class InviteListResponse extends LYBaseResponse<List<LYInviteUserInfo>> {
    public List<LYInviteUserInfo> getListData() {
        List<LYInviteUserInfo> list = getData();
        return list != null ? list : new ArrayList<LYInviteUserInfo>();
    }
}
