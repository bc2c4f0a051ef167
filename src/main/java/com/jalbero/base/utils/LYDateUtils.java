package com.jalbero.base.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date helpers; server dates such as create_time have the form "yyyy-MM-dd HH:mm:ss" (local time). */
public class LYDateUtils {
    private static final String TAG = "LYDateUtils";

    /** The calendar day of a time in ms, as yyyyMMdd, so two times compare equal only on the same day. */
    public static int getDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** Today's date as "yyyyMMdd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** A number of seconds as "HH:mm:ss". */
    public static String parseSecond(long seconds) {
        seconds = Math.max(0L, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A remaining time in ms as "mm:ss", or "HH:mm:ss" from one hour on; seconds are rounded up. */
    public static String parseCountDown(long millis) {
        long seconds = Math.max(0L, (millis + 999) / 1000);
        if (seconds >= 3600) {
            return parseSecond(seconds);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A time in ms as "yyyy-MM-dd HH:mm". */
    public static String parseLongTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" to ms; 0 when empty or malformed. */
    public static long parseDateToLong(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0L;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            LYLog.e(TAG, "parseDateToLong: " + date);
            return 0L;
        }
    }
}
