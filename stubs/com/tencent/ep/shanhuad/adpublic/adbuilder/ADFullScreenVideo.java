// Stand-in for the Shanhu SDK's full-screen video com.tencent.ep.shanhuad.adpublic.adbuilder.ADFullScreenVideo. No real
// video: a loaded ad, once shown, "plays" to the end and closes through its callbacks on the main looper. Its end
// comes once the requests that its start sent (the show report) are answered, as a real video's length allows.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.app.Activity;

import com.jalbero.base.web.request.LYBaseRequest;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdID;

public class ADFullScreenVideo {
    private FSListener listener;
    private boolean loaded;

    public void load(final FSListener l, final AdID id) {
        listener = l;
        ShanHuAD.post(() -> {
            if (!ShanHuAD.isInitialized()) {
                l.onAdError(new ADError(-1, "SDK未初始化"));
            } else if (id == null || id.id <= 0) {
                l.onAdError(new ADError(-2, "无效的广告位"));
            } else {
                loaded = true;
                l.loaded();
            }
        });
    }

    /** One show per load. */
    public void showAD(Activity activity) {
        final FSListener l = listener;
        if (l == null) return;
        if (!loaded || activity == null) {
            ShanHuAD.post(() -> l.onAdError(new ADError(-3, "广告未加载或已展示")));
            return;
        }
        loaded = false;
        ShanHuAD.post(l::onVideoPlayStart);
        ShanHuAD.post(() -> {
            LYBaseRequest.awaitIdle(5000);
            l.onVideoPlayEnd();
        });
        ShanHuAD.post(l::onPageDismiss);
    }

    public interface FSListener {
        void loaded();

        void onVideoPlayStart();

        void onAdClicked();

        void onVideoPlayEnd();

        void onPageDismiss();

        void onSkippedVideo();

        void onAdError(ADError error);
    }
}
