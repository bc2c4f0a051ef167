package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** coin-record: nothing is read beyond the envelope. */
public class CoinRecordResponse extends LYBaseResponse<Object> {
}
