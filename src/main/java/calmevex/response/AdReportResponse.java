package calmevex.response;

import com.jalbero.base.web.response.LYBaseResponse;

/** ad-report: nothing is read beyond the envelope. */
public class AdReportResponse extends LYBaseResponse<Object> {
}
