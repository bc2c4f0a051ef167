// Stand-in for TMSDK's submit result com.tmsdk.module.coin.SubmitResultItem.
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public String orderId;
    public int coinNum;
}
