package com.jalbero.tasks.model;

/** An invite task: reward (money when is_money is 1, else coins) for task_max invitees. */
public class LYInviteTaskInfo {
    public String task_id;
    public String task_name;
    public String task_reward;
    public int is_money;
    public int task_max;
    public boolean user_task_status;
}
