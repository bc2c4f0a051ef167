package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** game-withdrawals: data is the new coin balance; videoCoin the new video-coin balance (negative = unchanged). */
public class WithdrawResponse extends LYBaseResponse<Integer> {
    public int videoCoin = -1;
}
