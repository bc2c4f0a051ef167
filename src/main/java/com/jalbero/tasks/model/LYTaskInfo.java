package com.jalbero.tasks.model;

/** One task: its type (the maps' key), progress count/max and reward. */
public class LYTaskInfo {
    public int task_type;
    public String task_name;
    public String task_desc;
    public String icon;
    public String url;
    public int count;
    public int max;
    public int reward;
    /** 1 once the reward has been received. */
    public int task_status;
    public int is_achievement;
}
