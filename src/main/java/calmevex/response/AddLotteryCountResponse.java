package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** lottery-count-add: data is the number of draws used today, this one included. */
public class AddLotteryCountResponse extends LYBaseResponse<Integer> {
}
