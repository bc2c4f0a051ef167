package com.dalriria.model;

import androidx.annotation.Keep;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.CoinTask;

/**
 * One coin task paired with the app-download ad that fulfils it (DalriRiaCardAd); status is -1 when loaded.
 */
@Keep
public class DalriRiaCardInfo {
    public String uniqueKey;
    public int status;
    public String title;
    public String desc;
    public String icon;
    public String packageName;
    public String downloadUrl;
    public AdMetaInfo adMetaInfo;
    public CoinTask coinTask;
}
