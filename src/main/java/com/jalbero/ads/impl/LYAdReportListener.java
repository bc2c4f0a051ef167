package com.jalbero.ads.impl;

import androidx.annotation.Keep;

/**
 * Receives the ad events to report: platform and adType are AdSlotConstants.platform_* and type_*, reportType is
 * report_show (1), report_click (2) or report_active (3).
 */
@Keep
public interface LYAdReportListener {
    void onAdReport(String platform, String adType, int reportType);
}
