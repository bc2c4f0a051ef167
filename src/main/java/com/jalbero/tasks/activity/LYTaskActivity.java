/*
 * Hosts three tabs in one container and swaps a newly built fragment into fl_container whenever
 * the selected tab changes. start() opens the activity at a given tab. initViewAndEvent wires the
 * back button and the three tab labels, then shows the tab from the intent extra, or 0 when the
 * extra is absent. currentTab starts at -1, so the first showTab call goes through and later taps
 * on the already selected tab are ignored.
 */
package com.jalbero.tasks.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragmentActivity;
import com.jalbero.tasks.fragment.LYRetainedAdFragment;
import com.jalbero.tasks.fragment.LYTaskFragment;

/**
 * The task center: tab 0 the task page (LYTaskFragment), tab 1 the apps from ads with launch
 * tasks left, tab 2 those with every task done (LYRetainedAdFragment with "pos" 0 or 1).
 */
public class LYTaskActivity extends LYBaseFragmentActivity implements View.OnClickListener {
    public static final String EXTRA_TAB = "tab";
    public TextView[] tabs;
    public int currentTab = -1;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, LYTaskActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // A non-activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_layout_task_activity);
    }

    @Override
    public void initViewAndEvent() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tabs = new TextView[]{findViewById(R.id.tv_tab_sign), findViewById(R.id.tv_tab_retained), findViewById(R.id.tv_tab_done)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // An out-of-range extra such as 5 is ignored by showTab, which leaves the container empty.
        showTab(getIntent().getIntExtra(EXTRA_TAB, 0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
            return;
        }
        // The tapped view is found by identity, so its array index is the tab number.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    public void showTab(int tab) {
        // Rejects out-of-range tabs and reselecting the current tab, which would otherwise rebuild
        // the same fragment.
        if (tab < 0 || tab >= tabs.length || tab == currentTab) {
            return;
        }
        currentTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is red and the others are gray.
            tabs[i].setTextColor(i == tab ? Color.parseColor("#FFF0483C") : Color.parseColor("#FF666666"));
        }
        Fragment fragment;
        if (tab == 0) {
            fragment = new LYTaskFragment();
        } else {
            fragment = new LYRetainedAdFragment();
            Bundle args = new Bundle();
            // Tab 1 maps to pos 0 and tab 2 to pos 1.
            args.putInt("pos", tab - 1);
            fragment.setArguments(args);
        }
        // replace discards the previous fragment, so switching back to a tab builds it again from
        // scratch.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
