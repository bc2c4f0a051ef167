package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYAmountInfo;

import java.util.List;

/** withdrawals-list: data is the cash withdrawal amounts. */
public class WithdrawalsListResponse extends LYBaseResponse<List<LYAmountInfo>> {
}
