/*
 * Counts analytics events on the device. Each commit builds a key from the event and its optional
 * label, adds one to that key's counter in the "ly_events" preferences file and logs the new
 * count. The page, click and withdrawal helpers fix the event name and pass their argument on as
 * the label.
 */
package com.jalbero.tasks.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbero.base.utils.LYLog;

/**
 * Analytics events. They are kept on the device: each is logged and counted per event and label
 * in the preferences file "ly_events".
 */
public class LYEventCommit {
    public static final String TAG = "LYEventCommit";

    public static final String event_main_task = "event_main_task";
    public static final String event_qiandao = "event_qiandao";
    public static final String event_reward_video_play = "event_reward_video_play";
    public static final String event_reward_video_click = "event_reward_video_click";
    public static final String event_reward_video_complete = "event_reward_video_complete";
    public static final String event_withdrawals = "event_withdrawals";
    public static final String event_page_show = "event_page_show";
    public static final String event_page_click = "event_page_click";

    /**
     * Page labels for commitShowEvent and commitClickEvent; each becomes the part of the key after
     * "|".
     */
    public static final String PAGE_MAIN_TASK = "主任务页";
    public static final String PAGE_SIGN = "签到页";
    public static final String PAGE_MONEY = "现金任务页";
    public static final String PAGE_LOTTERY = "抽奖页";
    public static final String PAGE_NEW_USER_TASK = "新人任务页";
    public static final String PAGE_REDPACKET_LEVEL = "过关红包页";

    public static void commitEvent(Context context, String event) {
        commitEvent(context, event, "");
    }

    /**
     * Synchronized on the class so two calls for the same key cannot both read the old count and
     * lose one increment.
     */
    public static synchronized void commitEvent(Context context, String event, String label) {
        if (context == null) {
            return;
        }
        // For example, event_page_show with PAGE_SIGN gives "event_page_show|" followed by the
        // page text. A null or empty label gives the bare event name, which is what the
        // one-argument overload relies on.
        String key = label == null || label.isEmpty() ? event : event + "|" + label;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("ly_events", Context.MODE_PRIVATE);
        // A key that was never stored reads as 0, so the first commit stores 1.
        int count = sp.getInt(key, 0) + 1;
        sp.edit().putInt(key, count).apply();
        LYLog.d(TAG, key + " #" + count);
    }

    public static void commitShowEvent(Context context, String page) {
        commitEvent(context, event_page_show, page);
    }

    public static void commitClickEvent(Context context, String page) {
        commitEvent(context, event_page_click, page);
    }

    public static void commitWithdrawalsEvent(Context context, String label) {
        commitEvent(context, event_withdrawals, label);
    }
}
