package calmevex.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a tint view behind a translucent navigation bar (the KitKat way to colour it), when the
 * device shows a navigation bar.
 */
public class BarTintManager {
    public boolean navBarAvailable;
    public View navBarTintView;

    public BarTintManager(Activity activity) {
        Resources res = activity.getResources();
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        int heightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = heightId > 0 ? res.getDimensionPixelSize(heightId) : 0;
        navBarAvailable = showId > 0 && res.getBoolean(showId) && height > 0;
        if (navBarAvailable) {
            navBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(navBarTintView, params);
        }
    }
}
