// Stand-in for the Shanhu SDK's card ad builder com.tencent.ep.shanhuad.adpublic.adbuilder.ADCard. A load answers on
// the main looper with AdConfigManager.adNum(position) ads per AdID, or onAdError before init or for an id <= 0.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

public class ADCard {
    private AdInfoListener listener;

    public void load(Context context, final AdInfoListener l, final List<AdID> ids) {
        listener = l;
        ShanHuAD.post(() -> {
            if (!ShanHuAD.isInitialized()) {
                l.onAdError(new ADError(-1, "SDK未初始化"));
                return;
            }
            List<AdMetaInfo> ads = new ArrayList<>();
            for (AdID id : ids != null ? ids : new ArrayList<AdID>()) {
                if (id == null || id.id <= 0) {
                    l.onAdError(new ADError(-2, "无效的广告位"));
                    return;
                }
                for (int i = 1; i <= AdConfigManager.adNum(id.id); i++) ads.add(new AdMetaInfo(id.id, i));
            }
            ShanHuAD.log(getClass().getSimpleName() + " loaded " + ads.size());
            l.onAdLoaded(ads);
        });
    }

    /** The ad counts as shown once bound; a click on the container is the ad click. */
    public void registerViewForInteraction(final AdMetaInfo info, NativeAdContainer container, ViewGroup view) {
        final AdInfoListener l = listener;
        if (l == null || info == null || container == null) return;
        container.setOnClickListener(v -> l.onAdClick(null, info));
        ShanHuAD.post(() -> l.onAdShow(info));
    }
}
