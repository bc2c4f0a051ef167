package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** lottery-count: count is the number of draws used today. */
public class LotteryStatusResponse extends LYBaseResponse<Object> {
    public int count;
}
