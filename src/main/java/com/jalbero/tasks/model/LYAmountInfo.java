package com.jalbero.tasks.model;

/** A cash withdrawal option of the withdraw dialog. */
public class LYAmountInfo {
    public int withdrawals_id;
    public String money;
    public String desc;
    /** Sign-in days needed. */
    public int signDay;
    public int todayCoin;
    public boolean selected;
}
