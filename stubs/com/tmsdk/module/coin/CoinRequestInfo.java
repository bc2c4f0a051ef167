// Stand-in for TMSDK's account credentials com.tmsdk.module.coin.CoinRequestInfo.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}
