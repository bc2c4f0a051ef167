/*
 * Turns the rows of third_wake_ad into RetainedAd entries and stores their progress back.
 * loadRetainedAds builds the list for a page and fills in missing names and install times as it
 * goes. getTaskProgress computes each task's one-day window from the install time, and report
 * writes the done flags back as a bitmask. Times come from now(), which prefers the server time.
 */
package calmevex.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calmevex.ad.RetainedAd;
import calmevex.db.TaskDbUtils;

/**
 * Reads and writes the retained-app tasks kept in third_wake_ad. Task 23 runs on the install day,
 * 24 the day after, 25 on the third and 26 on the seventh day.
 */
public class AdTaskReporter {
    public static final int[] TASK_IDS = {23, 24, 25, 26};
    /**
     * Day offsets from the install day, matched to TASK_IDS by position: task 25 sits at index 2
     * and opens two days after the install day.
     */
    public static final int[] TASK_DAYS = {0, 1, 2, 6};
    public static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Page 0 lists the apps with a task left, any other page the apps with every task done.
     */
    public static List<RetainedAd> loadRetainedAds(Context context, int position) {
        List<RetainedAd> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        SQLiteDatabase database = TaskDbUtils.getDatabase(context);
        Cursor cursor = null;
        try {
            // Newest install first; rows with install time 0 sort last.
            cursor = database.rawQuery("select packageName,installTime,status,appName,filePath from third_wake_ad order by installTime desc", null);
            while (cursor.moveToNext()) {
                RetainedAd ad = new RetainedAd();
                ad.packageName = cursor.getString(0);
                ad.installTime = cursor.getLong(1);
                int status = cursor.getInt(2);
                ad.appName = cursor.getString(3);
                ad.filePath = cursor.getString(4);
                // status is a bitmask: 1, 2, 4 and 8 mark the four tasks, so 15 means all are
                // done.
                ad.rewardState.firstDone = (status & 1) != 0;
                ad.rewardState.secondDone = (status & 2) != 0;
                ad.rewardState.thirdDone = (status & 4) != 0;
                ad.rewardState.fourthDone = (status & 8) != 0;
                // Page 0 skips rows with status 15, and other pages skip rows with any other
                // status; for example, status 7 appears only on page 0.
                if ((position == 0) == (status == 15)) {
                    continue;
                }
                ApplicationInfo appInfo = null;
                try {
                    appInfo = pm.getApplicationInfo(ad.packageName, 0);
                    ad.installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    PackageInfo archive = ad.filePath == null || !new File(ad.filePath).exists() ? null
                            : pm.getPackageArchiveInfo(ad.filePath, 0);
                    if (archive == null) {
                        continue; // neither installed nor reinstallable
                    }
                    appInfo = archive.applicationInfo;
                    // Pointing the source paths at the APK lets loadIcon and loadLabel read
                    // resources from the uninstalled file.
                    appInfo.sourceDir = ad.filePath;
                    appInfo.publicSourceDir = ad.filePath;
                }
                ad.icon = toBitmap(appInfo.loadIcon(pm));
                if (ad.appName == null) {
                    CharSequence label = appInfo.loadLabel(pm);
                    // A name learned here is saved, so later loads skip this lookup.
                    ad.appName = label != null ? label.toString() : ad.packageName;
                    database.execSQL("update third_wake_ad set appName=? where packageName=?", new Object[]{ad.appName, ad.packageName});
                }
                // An installed app with no recorded install time takes the current time, which
                // starts its task windows from today.
                if (ad.installed && ad.installTime == 0) {
                    ad.installTime = now();
                    database.execSQL("update third_wake_ad set installTime=? where packageName=?", new Object[]{ad.installTime, ad.packageName});
                }
                list.add(ad);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return list;
    }

    public static RetainedAd.Progress getTaskProgress(RetainedAd ad, int taskId) {
        RetainedAd.Progress progress = new RetainedAd.Progress();
        // taskId must be one of TASK_IDS; 24 gives index 1.
        int index = taskId - TASK_IDS[0];
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskId);
        progress.reward = taskInfo != null ? taskInfo.reward : 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ad.installTime > 0 ? ad.installTime : now());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Midnight of the install day in the default time zone, plus the task's offset. For task
        // 24 and an install at 15:00, the window opens at the next midnight and closes at 23:59:59
        // that day.
        progress.startTime = calendar.getTimeInMillis() + TASK_DAYS[index] * DAY;
        progress.endTime = progress.startTime + DAY - 1000;
        boolean[] done = {ad.rewardState.firstDone, ad.rewardState.secondDone, ad.rewardState.thirdDone, ad.rewardState.fourthDone};
        progress.done = done[index];
        long now = now();
        // Available only while the task is not done and the time is inside the window, measured in
        // server time when known.
        progress.available = !progress.done && now >= progress.startTime && now <= progress.endTime;
        return progress;
    }

    /**
     * Stores which tasks of the app are done.
     */
    public static void report(Context context, RetainedAd ad) {
        RetainedAd.RewardState state = ad.rewardState;
        // For example, first and third done give 1 | 4 = 5.
        int status = (state.firstDone ? 1 : 0) | (state.secondDone ? 2 : 0) | (state.thirdDone ? 4 : 0) | (state.fourthDone ? 8 : 0);
        SQLiteDatabase database = TaskDbUtils.getDatabase(context);
        try {
            database.execSQL("update third_wake_ad set status=? where packageName=?", new Object[]{status, ad.packageName});
        } finally {
            database.close();
        }
    }

    /**
     * Stores the install time of the app shown under the given name.
     */
    public static void saveInstallTime(Context context, String appName, long time) {
        SQLiteDatabase database = TaskDbUtils.getDatabase(context);
        try {
            // Matches by name, so every row with that name and no install time yet is updated.
            database.execSQL("update third_wake_ad set installTime=? where appName=? and installTime=0", new Object[]{time, appName});
        } finally {
            database.close();
        }
    }

    public static long now() {
        long webTime = LYGameTaskManager.getWebTime();
        return webTime > 0 ? webTime : System.currentTimeMillis();
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is kept at least 1 pixel to
        // keep createBitmap from failing.
        int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
