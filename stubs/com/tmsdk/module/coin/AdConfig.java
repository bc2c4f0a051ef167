// Stand-in for TMSDK's ad position request com.tmsdk.module.coin.AdConfig.
package com.tmsdk.module.coin;

import android.os.Bundle;

public class AdConfig {
    public enum AD_KEY { AD_NUM, AD_CHANNEL_NO }

    public final int slotId;
    public final Bundle extra;

    public AdConfig(int slotId, Bundle extra) {
        this.slotId = slotId;
        this.extra = extra != null ? extra : new Bundle();
    }
}
