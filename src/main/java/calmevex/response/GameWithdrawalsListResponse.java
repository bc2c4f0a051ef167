package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYGameAmountInfo;

import java.util.List;

/** game-withdrawals-list: data is the coin/video-coin withdrawal amounts. */
public class GameWithdrawalsListResponse extends LYBaseResponse<List<LYGameAmountInfo>> {
}
