/*
 * Keeps third_wake_ad in step with the ad module's downloads and installs. onDownloadFinished
 * creates or updates a row for the APK's package, and onInstalled stamps that row's install time.
 * Both read the package name from the APK file itself, and each call opens and closes the
 * database.
 */
package calmevex.manager;

import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import com.jalbero.ads.impl.LYTTAppDownloadListener;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;

import calmevex.db.TaskDbUtils;

/**
 * Records the APKs that ads download and their installs in third_wake_ad, where the retained-app
 * tasks (LYRetainedAdFragment) find them.
 */
public class AppDownloadListener implements LYTTAppDownloadListener {
    public static final String TAG = "AppDownloadListener";
    public final LYGameTaskManager manager;

    public AppDownloadListener(LYGameTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadFinished(String fileName, String appName) {
        String packageName = getPackageName(fileName);
        LYLog.d(TAG, "onDownloadFinished: " + appName + "_" + packageName);
        // Files that are not readable APKs, and the app's own package, are never recorded.
        if (packageName == null || packageName.equals(manager.appContext.getPackageName())) {
            return;
        }
        SQLiteDatabase database = TaskDbUtils.getDatabase(manager.appContext);
        try {
            // The insert creates the row once, with install time and status 0. For a repeated
            // download it is ignored, so earlier progress stays and only the name and path are
            // refreshed.
            database.execSQL("insert or ignore into third_wake_ad (packageName,installTime,status) values(?,0,0)", new Object[]{packageName});
            database.execSQL("update third_wake_ad set appName=?, filePath=? where packageName=?", new Object[]{appName, fileName, packageName});
        } finally {
            database.close();
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        String packageName = getPackageName(fileName);
        LYLog.d(TAG, "onInstalled: " + appName + "_" + packageName);
        if (packageName == null) {
            return;
        }
        SQLiteDatabase database = TaskDbUtils.getDatabase(manager.appContext);
        try {
            // Server time is used when known. The where clause keeps the first recorded install
            // time, and a package with no row stays unrecorded.
            long time = manager.webTime > 0 ? manager.webTime : System.currentTimeMillis();
            database.execSQL("update third_wake_ad set installTime=? where packageName=? and installTime=0", new Object[]{time, packageName});
        } finally {
            database.close();
        }
    }

    /**
     * The package inside a downloaded APK, or null when the file is no APK.
     */
    public String getPackageName(String fileName) {
        if (fileName == null) {
            return null;
        }
        PackageInfo info = manager.appContext.getPackageManager().getPackageArchiveInfo(fileName, 0);
        return info != null ? info.packageName : null;
    }
}
