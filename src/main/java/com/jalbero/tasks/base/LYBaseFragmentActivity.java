/*
 * Base activity that sets up the window's bars for every subclass. onCreate records the class name
 * and self-references and removes the title bar. The setContentView(int) override inflates the
 * layout and then calls the subclass's initViewAndEvent, so subclasses get that hook only through
 * this overload. It then probes which dark-status-bar mechanism works and paints the status bar
 * with the banner color and the navigation bar white. getResources resets the configuration to
 * defaults on every call.
 */
package com.jalbero.tasks.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.jalbero.tasks.R;

import calmevex.ad.AdPreloader;
import calmevex.statusbar.BarTintManager;

public abstract class LYBaseFragmentActivity extends FragmentActivity {
    /**
     * Records which dark-status-bar strategy succeeded in setContentView: 1 for
     * AdPreloader.setDarkStatusBar, 2 for setDarkStatusBarByWindow, 3 for the Android M
     * light-status-bar flag, and 0 when none applied.
     */
    public int statusBarMode;
    public Context context;
    public Activity activity;
    public String tag = "";

    @Keep
    public abstract void initViewAndEvent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        this.context = this;
        this.activity = this;
        // A window feature must be requested before any content is added to the window, which is
        // why this happens here and not in setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setStatusBarColor(int color) {
        //指定根布局颜色
        View rootLayout = findViewById(R.id.rl_bg);
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(color);
        }
        //设置状态栏颜色
        AdPreloader.setStatusBarColor(activity, color);
    }

    public void setNavigationBarColor(int color) {
        // root_layout is made to fit system windows, so its content is padded away from the bars
        // rather than drawn under them.
        View rootLayout = findViewById(R.id.root_layout);
        if (rootLayout != null) {
            rootLayout.setFitsSystemWindows(true);
            rootLayout.setBackgroundColor(color);
        }

        // 导航栏
        // On Lollipop and later the window colors the navigation bar directly. On KitKat the bars
        // are made translucent and a tint view takes the color, but only if the device has a
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AdPreloader.setTranslucentBars(activity);
            BarTintManager tintManager = new BarTintManager(activity); // 初始化状态栏管理器
            if (tintManager.navBarAvailable) {
                tintManager.navBarTintView.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID); // 这里先调用一次，把布局设置下去
        // 状态栏
        View rootLayout = findViewById(R.id.root_layout);
        if (rootLayout != null) {
            rootLayout.setFitsSystemWindows(true);
        }
        //子类初始化视图和事件
        initViewAndEvent();
        // This runs after initViewAndEvent, so any bar styling the subclass applies there is
        // overridden by the steps below.
        AdPreloader.setTranslucentBars(activity);
        int statusBarMode = 0;
        // Each strategy is tried only if the previous one returned false. On M and later, when
        // both AdPreloader calls fail, the light-status-bar flag is used instead, and the mode
        // records which one worked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AdPreloader.setDarkStatusBar(activity, true)) {
                statusBarMode = 1;
            } else if (AdPreloader.setDarkStatusBarByWindow(activity.getWindow(), true)) {
                statusBarMode = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                statusBarMode = 3;
            }
        }
        this.statusBarMode = statusBarMode;
        // The winning strategy is called again with false, or its flags are cleared to 0 for mode
        // 3, undoing the true call just made. The earlier call only serves to find a mechanism
        // that works.
        switch (this.statusBarMode) {
            case 1:
                AdPreloader.setDarkStatusBar(activity, false);
                break;
            case 2:
                AdPreloader.setDarkStatusBarByWindow(activity.getWindow(), false);
                break;
            case 3:
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
                break;
            default:
                break;
        }
        // Final colors are main_banner_bg_color for the status bar and white through
        // setNavigationBarColor, which also repaints root_layout white.
        AdPreloader.setStatusBarColor(this.activity, getResources().getColor(R.color.main_banner_bg_color));
        setNavigationBarColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Resources getResources() {
        // Each call builds a default Configuration and applies it to the resources, so values such
        // as the font scale stay at their defaults whatever the system settings are. The getColor
        // lookups above go through this as well.
        Resources res = super.getResources();
        Configuration config = new Configuration();

        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }
}
