package com.jalbero.tasks.model;

import java.util.List;

/** The main task page: total cash and its cards. */
public class MainTaskInfo {
    public String total_cash;
    public List<MainTaskItem> items;

    public static class MainTaskItem {
        /** Card type: 1 first withdraw, 2 update, 3 daily sign, 4 daily withdraw, 5 money task, 6 vip. */
        public int type;
        public String title;
        public String reward;
        public LYUpdateTaskInfo lyUpdateTaskInfo;
    }
}
