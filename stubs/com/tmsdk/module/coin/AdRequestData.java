// Stand-in for TMSDK's resolved ad position com.tmsdk.module.coin.AdRequestData.
package com.tmsdk.module.coin;

public class AdRequestData {
    public int positionId;

    AdRequestData(int positionId) {
        this.positionId = positionId;
    }
}
