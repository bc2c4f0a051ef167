package com.jalbero.tasks.model;

import java.util.List;

/** A coin withdrawal option: price in coins and in video coins (one per remaining use). */
public class LYGameAmountInfo {
    public int withdrawals_id;
    public String money;
    public int coin;
    public int max;
    public int is_special;
    public List<Integer> videoCoin;
    /** Video coins the next use costs; set from videoCoin by the manager. */
    public int videoCoinNeed;
}
