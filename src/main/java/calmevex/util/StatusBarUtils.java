package calmevex.util;

import android.view.Window;

public class StatusBarUtils {
    /**
     * Clears the window flags clearFlags, sets the decor's system UI visibility, then adds addFlags.
     */
    public static void setWindowFlag(Window window, int clearFlags, int systemUiVisibility, int addFlags) {
        window.clearFlags(clearFlags);
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        window.addFlags(addFlags);
    }
}
