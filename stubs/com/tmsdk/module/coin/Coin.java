// Stand-in for TMSDK's coin balance com.tmsdk.module.coin.Coin.
package com.tmsdk.module.coin;

public class Coin {
    public int totalCoin;
}
