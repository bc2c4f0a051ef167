package lyshanhu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import lyshanhu.util.PackageUtils;

/**
 * The Dalriria task records: table dalriria_record(taskId, name, packageName, time), time in epoch milliseconds of
 * the last completion (written by DalriRiaCpdAd.commitTask).
 */
public final class RecordUtils {
    public static final String DB_NAME = "lyshanhu.db";

    /**
     * A newly opened database handle, with the table created if needed; the caller closes it.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists dalriria_record (taskId text primary key, name text, packageName text, time integer)");
        return db;
    }

    /**
     * True when the key has no record, or its record is older than maxAgeMs.
     */
    public static boolean isRecordExpired(Context context, String key, long maxAgeMs) {
        if (key == null) return true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getDatabase(context);
            cursor = db.rawQuery("select time from dalriria_record where taskId=?", new String[]{key});
            return !cursor.moveToFirst() || System.currentTimeMillis() - cursor.getLong(0) > maxAgeMs;
        } catch (SQLException e) {
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isInstalled(context, packageName);
    }
}
