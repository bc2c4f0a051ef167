package calmevex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's task database. third_wake_ad keeps the apps installed or downloaded from ads (status
 * holds the done bits of the retained-app tasks 23-26), group_task the red packet groups finished
 * per day.
 */
public class TaskDbUtils extends SQLiteOpenHelper {
    public static final String TAG = "TaskDbUtils";
    public static final String DB_NAME = "ly_task.db";

    public TaskDbUtils(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists third_wake_ad (packageName text primary key, installTime integer default 0,"
                + " status integer default 0, appName text, filePath text)");
        db.execSQL("create table if not exists group_task (day text primary key, progress integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * A newly opened handle on each call; the caller closes it.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        return new TaskDbUtils(context).getWritableDatabase();
    }

    /**
     * One more red packet group finished today (server day).
     */
    public static synchronized void onGroupTaskProgress(Context context) {
        long now = LYGameTaskManager.getWebTime() > 0 ? LYGameTaskManager.getWebTime() : System.currentTimeMillis();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now));
        SQLiteDatabase database = getDatabase(context);
        try {
            database.execSQL("insert or ignore into group_task (day,progress) values(?,0)", new Object[]{day});
            database.execSQL("update group_task set progress=progress+1 where day=?", new Object[]{day});
            LYLog.d(TAG, "onGroupTaskProgress: " + day + "=" + getGroupTaskProgress(database, day));
        } finally {
            database.close();
        }
    }

    private static int getGroupTaskProgress(SQLiteDatabase database, String day) {
        android.database.Cursor cursor = database.rawQuery("select progress from group_task where day=?", new String[]{day});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
