package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** submit-invite-task: new coin and money balances, todayCoin is what this claim adds. */
public class InviteTaskSubmitResponse extends LYBaseResponse<Object> {
    public int coin;
    public String money;
    public int todayCoin;
}
