package com.jalbero.tasks.model;

/** Today's cash (VIP) task: progress, the ad platform it runs on and its money reward. */
public class LYVipTaskInfo {
    public int count;
    public int max;
    public String ad_platform;
    public String reward;
}
