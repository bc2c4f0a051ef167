/*
 * Runs a small state machine inside the layout's own touch handling. It stays IDLE until a
 * vertical drag passes the touch slop in a direction the content cannot scroll. It then enters
 * PULL_DOWN or PULL_UP, moving the content, header and footer by half the finger distance.
 * Releasing past trigger enters REFRESHING or LOADING, pins the offset at plus or minus trigger,
 * and calls the listener; a shorter release snaps back to IDLE. The caller ends the action with
 * finishRefresh, finishLoadMore or finishLoadMoreWithNoMoreData, which show the result text and
 * return to IDLE after the delay.
 */
package com.jalbero.tasks.third.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jalbero.tasks.third.smartrefresh.footer.ClassicsFooter;
import com.jalbero.tasks.third.smartrefresh.header.ClassicsHeader;

import calmevex.listener.OnRefreshListener;
import calmevex.listener.OnLoadMoreListener;
import calmevex.refresh.RefreshLayout;

/**
 * Pull-to-refresh around one content view (the list): pulled down at the top it refreshes, pulled
 * up at the end it loads more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /**
     * Only one state holds at a time; REFRESHING and LOADING last until the matching finish call.
     */
    public static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;
    public ClassicsHeader header;
    public ClassicsFooter footer;
    public OnRefreshListener refreshListener;
    public OnLoadMoreListener loadMoreListener;
    public int state = IDLE;
    public boolean noMoreData;
    /**
     * downY is the gesture's start position; offset is the current translation, positive when
     * pulled down.
     */
    public float downY, offset;
    /**
     * trigger is both the release distance and the header and footer height.
     */
    public int touchSlop, trigger;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels; for example, density 3 gives 180.
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshHeader(ClassicsHeader view) {
        if (header != null) removeView(header);
        header = view;
        // At offset 0 the header is moved up by trigger, so it sits just above the top. moveTo
        // places a new view at the current offset.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, Gravity.TOP));
        moveTo(offset);
    }

    public void setRefreshFooter(ClassicsFooter view) {
        if (footer != null) removeView(footer);
        footer = view;
        // At offset 0 the footer is moved down by trigger, so it sits just below the bottom.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, Gravity.BOTTOM));
        moveTo(offset);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void finishLoadMore(int delay) {
        finishLoadMore(delay, true);
    }

    public void finishRefresh(int delay) {
        finishRefresh(delay, true);
    }

    public void finishLoadMore(int delay, boolean success) {
        finish(LOADING, delay, success ? "加载完成" : "加载失败");
    }

    public void finishRefresh(int delay, boolean success) {
        finish(REFRESHING, delay, success ? "刷新完成" : "刷新失败");
    }

    public void finishLoadMoreWithNoMoreData() {
        // Set before finish so startPull refuses further pull-ups and the delayed reset keeps the
        // NO_MORE text.
        noMoreData = true;
        finish(LOADING, 0, ClassicsFooter.NO_MORE);
    }

    public void resetNoMoreData() {
        noMoreData = false;
        // Restores the footer label cleared by the no-more state.
        if (footer != null) footer.setText(ClassicsFooter.PULL);
    }

    /** Shows the result text, then after delay ms puts the list back if that action is still running. */
    public void finish(final int action, int delay, String text) {
        // Ignored unless that action is running; for example, finishRefresh during LOADING does
        // nothing.
        if (state != action) return;
        if (action == REFRESHING && header != null) header.setText(text);
        if (action == LOADING && footer != null) footer.setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecked because an earlier queued finish may already have returned to IDLE.
                if (state != action) return;
                state = IDLE;
                moveTo(0);
                if (header != null) header.setText(ClassicsHeader.PULL);
                // Keeps NO_MORE on the footer after a no-more finish.
                if (footer != null && !noMoreData) footer.setText(ClassicsFooter.PULL);
            }
        }, delay);
    }

    public View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content is the first child that is neither header nor footer, or null when there
            // is none.
            if (child != header && child != footer) return child;
        }
        return null;
    }

    /** Starts a pull when the move is past the touch slop and the list cannot scroll that way. */
    public boolean startPull(float dy) {
        View content = content();
        if (state != IDLE || content == null) return false;
        // A positive dy means the finger moved down, and canScrollVertically(-1) false means the
        // content is at its top. For example, with slop 16, dy 20 at the top starts PULL_DOWN.
        if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && loadMoreListener != null && !noMoreData && !content.canScrollVertically(1)) {
            state = PULL_UP;
        }
        // True tells the caller a pull has begun.
        return state != IDLE;
    }

    public void moveTo(float off) {
        offset = off;
        View content = content();
        if (content != null) content.setTranslationY(off);
        if (header != null) header.setTranslationY(off - trigger);
        if (footer != null) footer.setTranslationY(trigger + off);
        // The label flips to RELEASE once the pull reaches trigger, and back to PULL below it.
        if (state == PULL_DOWN && header != null) header.setText(off >= trigger ? ClassicsHeader.RELEASE : ClassicsHeader.PULL);
        if (state == PULL_UP && footer != null) footer.setText(-off >= trigger ? ClassicsFooter.RELEASE : ClassicsFooter.PULL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // DOWN is never intercepted, so children still receive taps and scrolls.
            return false;
        }
        // Once a pull starts, interception takes the gesture; the child receives ACTION_CANCEL and
        // later events come to onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the DOWN; returning true keeps receiving the gesture.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Lets a pull start here when the events arrive directly rather than through
                // interception.
                if (state == IDLE) startPull(dy);
                // Half the finger distance, clamped at zero; for example, dy 400 gives offset 200,
                // past a trigger of 180.
                if (state == PULL_DOWN) moveTo(Math.max(0, dy / 2));
                if (state == PULL_UP) moveTo(Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both listeners are non-null here, because startPull only enters a pull state
                // when the matching listener is set.
                if (state == PULL_DOWN && offset >= trigger) {
                    state = REFRESHING;
                    moveTo(trigger);
                    if (header != null) header.setText(ClassicsHeader.REFRESHING);
                    refreshListener.onRefresh(this);
                } else if (state == PULL_UP && -offset >= trigger) {
                    state = LOADING;
                    moveTo(-trigger);
                    if (footer != null) footer.setText(ClassicsFooter.LOADING);
                    loadMoreListener.onLoadMore(this);
                } else if (state == PULL_DOWN || state == PULL_UP) {
                    state = IDLE;
                    moveTo(0);
                }
                return true;
            default:
                // Other actions are consumed without effect.
                return true;
        }
    }
}
