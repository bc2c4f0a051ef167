// Stand-in for TMSDK's init config com.tmsdk.module.coin.AbsTMSConfig.
package com.tmsdk.module.coin;

public abstract class AbsTMSConfig {
    public abstract String getServerAddress();
}
