/*
 * Wraps PackageManager and activity starts for other apps: checking whether a package is
 * installed, reading its label, launching it and handing an APK file to the system installer. A
 * missing package gives false or an empty string, and a package with no launcher activity is only
 * logged.
 */
package com.jalbero.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class LYPackageUtils {
    private static final String TAG = "LYPackageUtils";

    public static boolean isInstall(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters, and any
            // exception counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the package's launcher activity, when it has one. */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LYLog.d(TAG, "openApp: no launch intent for " + packageName);
            return;
        }
        // NEW_TASK is needed because the context may be the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the system installer on an APK file. */
    public static void installApp(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The manifest declares no FileProvider, so the file:// URI is allowed for this one start.
        StrictMode.VmPolicy old = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LYLog.e(TAG, "installApp: " + e);
        } finally {
            // Restoring the saved policy in finally limits the relaxed policy to this one start,
            // even when it throws.
            StrictMode.setVmPolicy(old);
        }
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
