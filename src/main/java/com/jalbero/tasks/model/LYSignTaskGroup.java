package com.jalbero.tasks.model;

import java.util.List;

/** The sign-in week: today's state, the streak and one item per day. */
public class LYSignTaskGroup {
    /** 1 when signed today. */
    public int signStatus;
    public int signDay;
    public List<LYSignTaskItem> list;

    public static class LYSignTaskItem {
        public String reward;
        /** Tasks to finish before this day's sign-in. */
        public List<Task> tasks;

        public static class Task {
            public int task_type;
            public String task_name;
            public int count;
        }
    }
}
