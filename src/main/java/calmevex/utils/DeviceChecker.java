/*
 * Holds a static charging flag that the battery broadcasts write and any caller reads. It also
 * checks whether the device looks like an emulator or is rooted. isAbnormal first looks for known
 * emulator markers in the joined build fields, then checks for su binaries, and the first hit logs
 * it and returns true.
 */
package calmevex.utils;

import android.content.Context;
import android.os.Build;

import com.jalbero.base.utils.LYLog;

import java.io.File;
import java.util.Locale;

/** Device state used to hold back rewards: the charging flag and the emulator / root check. */
public class DeviceChecker {
    private static final String TAG = "DeviceChecker";
    /**
     * Matched as substrings anywhere in the joined, lowercased build string; a PRODUCT containing
     * "sdk_gphone" is enough to count as an emulator.
     */
    private static final String[] EMULATOR_MARKS = {"generic", "emulator", "goldfish", "ranchu", "sdk_gphone", "vbox86", "genymotion"};
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
    /**
     * Volatile, so a value written from the broadcast thread is seen by readers on other threads.
     */
    private static volatile boolean charging;

    /** Set from the battery broadcasts. */
    public static void setCharging(Context context, boolean isCharging) {
        charging = isCharging;
    }

    public static boolean isCharging(Context context) {
        return charging;
    }

    /** True on an emulator or a rooted device. */
    public static boolean isAbnormal(Context context) {
        // Lowercasing with Locale.ROOT keeps the match the same under any device locale, and the
        // separators keep field values apart.
        String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.PRODUCT + "|" + Build.HARDWARE + "|" + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        for (String mark : EMULATOR_MARKS) {
            if (build.contains(mark)) {
                LYLog.d(TAG, "emulator: " + mark);
                return true;
            }
        }
        // Reached only when no emulator marker matched; any one of these paths existing is enough.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                LYLog.d(TAG, "root: " + path);
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceAbnormal(Context context) {
        return isAbnormal(context);
    }
}
