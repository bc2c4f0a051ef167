package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** withdrawals-record: nothing is read beyond the envelope. */
public class WithdrawalsRecordResponse extends LYBaseResponse<Object> {
}
