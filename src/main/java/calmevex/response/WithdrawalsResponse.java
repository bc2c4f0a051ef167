package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** withdrawals (cash): data is the new money balance in yuan, e.g. "0.70". */
public class WithdrawalsResponse extends LYBaseResponse<String> {
}
