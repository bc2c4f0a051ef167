// Stand-in for the Shanhu SDK's card/download ad callback com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.List;

public interface AdInfoListener {
    void onAdLoaded(List<AdMetaInfo> list);

    void onAdError(ADError error);

    void onAdClick(NativeUnifiedADData data, AdMetaInfo info);

    void onAdShow(AdMetaInfo info);

    void onGDTEventStatusChanged(int eventType);
}
