// Stand-in for TMSDK's ad position lookup com.tmsdk.module.coin.AdConfigManager. A position resolves to itself and
// remembers how many ads (AD_NUM) its loads return; it fails before TMSDKContext.init or for a slot id <= 0.
package com.tmsdk.module.coin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigManager {
    private static final Map<Integer, Integer> AD_NUMS = new ConcurrentHashMap<>();

    /** Fills the defaults of a request (one ad unless AD_NUM says otherwise); answers at once, within any timeout. */
    public static AdConfig checkParam(AdConfig config, long timeoutMs) {
        if (config != null && !config.extra.containsKey(AdConfig.AD_KEY.AD_NUM.name()))
            config.extra.putInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
        return config;
    }

    public static AdRequestData getSimplePositionAdConfig(AdConfig config) {
        if (!TMSDKContext.isInitialized() || config == null || config.slotId <= 0) return null;
        AD_NUMS.put(config.slotId, Math.max(1, config.extra.getInt(AdConfig.AD_KEY.AD_NUM.name(), 1)));
        return new AdRequestData(config.slotId);
    }

    /** How many ads a load for this position returns (read by the Shanhu stand-in). */
    public static int adNum(int positionId) {
        Integer n = AD_NUMS.get(positionId);
        return n == null ? 1 : n;
    }
}
