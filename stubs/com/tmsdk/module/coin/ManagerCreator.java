// Stand-in for TMSDK's manager registry com.tmsdk.module.coin.ManagerCreator.
package com.tmsdk.module.coin;

public class ManagerCreator {
    private static final CoinManager COIN_MANAGER = new CoinManager();

    public static <T> T getManager(Class<T> clazz) {
        return clazz == CoinManager.class ? clazz.cast(COIN_MANAGER) : null;
    }
}
