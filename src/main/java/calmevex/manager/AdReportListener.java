package calmevex.manager;

import com.jalbero.ads.impl.LYAdReportListener;
import com.jalbero.tasks.LYGameTaskManager;

/**
 * Hands the ad module's show/click/active reports to the task manager, which sends them to the
 * server and credits installs to the last clicked ad.
 */
public class AdReportListener implements LYAdReportListener {
    public final LYGameTaskManager manager;

    public AdReportListener(LYGameTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdReport(String platform, String adType, int reportType) {
        manager.reportAdEvent(platform, adType, reportType);
    }
}
