/*
 * Package-private helpers for the dialogs of this package. apply lets content draw under a
 * transparent status bar from API 21, and turns off closing by back and outside touches. register
 * and unregister wrap receiver registration for the API 33 export rule and for a receiver that was
 * never registered.
 */
package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import calmevex.util.StatusBarUtils;

/**
 * What the dialogs of this package share: content drawn under a transparent status bar, closed
 * only through their own buttons, and their broadcast receivers.
 */
final class DialogStyle {
    private DialogStyle() {
    }

    /**
     * Called from dialog constructors after super, so the window exists and root_layout can be
     * found.
     */
    static void apply(LYBaseDialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            // Translucent status plus the stable, full-screen layout flags let the content reach
            // under the status bar.
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(dialog.mContext.getResources().getColor(R.color.transparent));
            View root = dialog.findViewById(R.id.root_layout);
            // A layout without root_layout is skipped and keeps its own setting.
            if (root != null) {
                root.setFitsSystemWindows(false);
            }
        }
        // All three are turned off, so these dialogs close only through their own buttons.
        dialog.setCancelableOnTouchMenuOutside(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /** Registers an in-app receiver (system broadcasts such as PACKAGE_ADDED still arrive). */
    static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 an export flag is passed; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    static void unregister(Context context, BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws; catching it makes a second call
        // harmless.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // not registered
        }
    }
}
