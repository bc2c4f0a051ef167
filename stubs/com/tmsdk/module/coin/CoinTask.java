// Stand-in for TMSDK's coin task com.tmsdk.module.coin.CoinTask (task_status: 1 open, 2 done).
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_type;
    public int task_status = 1;
    public String text_1;
    final String account;
    final int coinNum;

    CoinTask(String account, int taskType, String text, int coinNum) {
        this.account = account;
        this.task_type = taskType;
        this.text_1 = text;
        this.coinNum = coinNum;
    }
}
