package com.jalbero.tasks.third.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The line above the list that SmartRefreshLayout shows while it is pulled down or refreshing. */
public class ClassicsHeader extends TextView {
    public static final String PULL = "下拉刷新", RELEASE = "释放立即刷新", REFRESHING = "正在刷新...";

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
        setText(PULL);
    }
}
