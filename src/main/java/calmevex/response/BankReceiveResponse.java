package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** game-bank-receive: coin is the new coin balance. */
public class BankReceiveResponse extends LYBaseResponse<Object> {
    public int coin;
}
