// Stand-in for TMSDK's coin task service com.tmsdk.module.coin.CoinManager, kept in memory: each account gets
// TASKS_PER_TYPE open tasks (status 1) for each task type it asks for; submitting an open task of that account
// marks it done (status 2) and adds its coins to the account. Results: 0 ok, -1 bad request, -2 SDK not started.
package com.tmsdk.module.coin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinManager {
    static final int TASKS_PER_TYPE = 3, COIN_PER_TASK = 100;
    private final Map<String, List<CoinTask>> tasks = new HashMap<>();
    private final Map<String, Integer> coins = new HashMap<>();
    private int orderSeq;

    CoinManager() {
    }

    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> taskTypes, Coin coin, ArrayList<CoinTaskType> out) {
        if (!TMSDKContext.isInitialized()) return -2;
        if (!valid(info) || taskTypes == null || taskTypes.isEmpty() || out == null) return -1;
        for (Integer type : taskTypes) {
            String key = info.accountId + "_" + type;
            List<CoinTask> list = tasks.get(key);
            if (list == null) {
                list = new ArrayList<>();
                for (int i = 1; i <= TASKS_PER_TYPE; i++)
                    list.add(new CoinTask(info.accountId, type, "下载并体验推荐应用(" + i + "/" + TASKS_PER_TYPE + ")", COIN_PER_TASK));
                tasks.put(key, list);
            }
            CoinTaskType taskType = new CoinTaskType();
            taskType.coinTasks = new ArrayList<>(list);
            out.add(taskType);
        }
        if (coin != null) coin.totalCoin = total(info.accountId);
        return 0;
    }

    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> submitted, Coin coin, ArrayList<SubmitResultItem> out) {
        if (!TMSDKContext.isInitialized()) return -2;
        if (!valid(info) || submitted == null || out == null) return -1;
        for (CoinTask task : submitted) {
            if (task == null || !info.accountId.equals(task.account) || task.task_status != 1) continue;
            task.task_status = 2;
            coins.put(info.accountId, total(info.accountId) + task.coinNum);
            SubmitResultItem item = new SubmitResultItem();
            item.orderId = info.accountId + "_" + (++orderSeq);
            item.coinNum = task.coinNum;
            out.add(item);
        }
        if (coin != null) coin.totalCoin = total(info.accountId);
        return 0;
    }

    private static boolean valid(CoinRequestInfo info) {
        return info != null && !TextUtils.isEmpty(info.accountId) && !TextUtils.isEmpty(info.loginKey);
    }

    private int total(String account) {
        Integer n = coins.get(account);
        return n == null ? 0 : n;
    }
}
