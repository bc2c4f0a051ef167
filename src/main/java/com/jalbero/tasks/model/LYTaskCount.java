package com.jalbero.tasks.model;

import androidx.annotation.Keep;

/** A detached copy of a task's progress, handed to the host. */
@Keep
public class LYTaskCount {
    public int task_type;
    public String task_name;
    public String task_desc;
    public int count;
    public int max;
    public String icon;
    public int reward;
}
