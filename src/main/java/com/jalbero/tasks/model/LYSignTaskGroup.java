package com.jalbero.tasks.model;

import java.util.List;

/** The sign-in week: today's state, the streak and one item per day. */
public class LYSignTaskGroup {
    /** 1 when signed today. */
    public int signStatus;
    public int signDay;
    public List<LYSignTaskItem> list;

    /**
     * The streak wrapped into the days signed this 7-day week: a streak of 7 or 14 gives 7 while
     * today is signed and 0 before; 8 gives 1.
     */
    public int weekDay() {
        return signStatus == 1 ? (signDay - 1) % 7 + 1 : signDay % 7;
    }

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
