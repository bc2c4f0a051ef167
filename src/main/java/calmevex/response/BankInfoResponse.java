package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYBankInfo;

/** game-bank-info: data is the piggy bank. */
public class BankInfoResponse extends LYBaseResponse<LYBankInfo> {
}
