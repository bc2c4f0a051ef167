// Stand-in for TMSDK's task group com.tmsdk.module.coin.CoinTaskType.
package com.tmsdk.module.coin;

import java.util.List;

public class CoinTaskType {
    public List<CoinTask> coinTasks;
}
