package com.jalbero.tasks.third.smartrefresh.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The line below the list that SmartRefreshLayout shows while it is pulled up or loading more. */
public class ClassicsFooter extends TextView {
    public static final String PULL = "上拉加载更多", RELEASE = "释放立即加载", LOADING = "正在加载...", NO_MORE = "没有更多数据了";

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF666666);
        setText(PULL);
    }
}
