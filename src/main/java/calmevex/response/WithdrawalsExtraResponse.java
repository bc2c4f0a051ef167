package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** withdrawals-extra: success and message only. */
public class WithdrawalsExtraResponse extends LYBaseResponse<Object> {
}
