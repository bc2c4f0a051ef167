/*
 * Static helpers for the SDK pages, sharing no state except the single toast and the main-thread
 * handler. preload and parseTime hand straight off to the SDK's utilities. report sets one flag on
 * the task info and then commits an event whose key is built from the code and package. showToast
 * moves itself onto the main thread before touching the shared toast. The status-bar methods check
 * the API level, or go through reflection and return false when the vendor members are absent.
 */
package calmevex.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.tasks.model.LYUpdateTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers of the SDK pages: ad preloading, the CPD task reports, toasts, dates and the
 * status bar.
 */
public class AdPreloader {
    /**
     * Only the last toast shown is kept here, so a new one can cancel it; it is read and written
     * only on the main thread.
     */
    public static Toast toast;
    /**
     * Bound to the main looper, so showToast can repost calls made from worker threads.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void preload(Context context) {
        LYLoadAdsUtils.getInstance().preloadAd(context);
    }

    /**
     * Marks a CPD task step as reported (1000 show, 1001 click, 1002 downloaded, 1003 installed)
     * and commits its event once.
     */
    public static void report(Context context, LYUpdateTaskInfo info, int code) {
        // An unknown code sets no flag, but the event below is still committed on every call; e.g.
        // code 1001 for package p sets clickReport and commits "cpd_1001_p".
        if (code == 1000) {
            info.showReport = true;
        } else if (code == 1001) {
            info.clickReport = true;
        } else if (code == 1002) {
            info.downloadReport = true;
        } else if (code == 1003) {
            info.installReport = true;
        }
        LYEventCommit.commitEvent(context, LYEventCommit.event_main_task, "cpd_" + code + "_" + info.package_name);
    }

    public static void showToast(final Context context, final String message, final int duration) {
        // A null context or message shows nothing.
        if (context == null || message == null) {
            return;
        }
        // Off the main thread the same call is reposted to the main handler and this one returns;
        // the reposted call passes this check and goes on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, message, duration);
                }
            });
            return;
        }
        // Cancelling first keeps toasts from queueing behind one another.
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static toast from holding an Activity.
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }

    public static long parseTime(String time) {
        return LYDateUtils.parseDateToLong(time);
    }

    /** The day of a time, e.g. "2024-05-01". */
    public static String formatDate(long time) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe; the day is taken
        // in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Below API 21 the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window ignores setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** Translucent status and navigation bars, so the content may draw under them. */
    public static void setTranslucentBars(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Dark status bar text through a vendor's extra window flag; false where the system has none.
     */
    public static boolean setDarkStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            // A missing class, field or method throws here; the catch turns that into false.
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is also passed as the mask, so dark sets the bit and light clears just that
            // bit.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Dark status bar text through a vendor's window attribute flag; false where the system has none.
     */
    public static boolean setDarkStatusBarByWindow(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields exist only on some vendors' systems; elsewhere getDeclaredField throws
            // and false is returned.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field vendorFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            vendorFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = vendorFlags.getInt(lp);
            // With value 0b0100 and bit 0b0010, dark gives 0b0110 and light 0b0100; other bits are
            // kept.
            vendorFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The changed attributes take effect only once they are set back on the window.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
