/*
 * Draws a rounded track, a tinted fill up to the thumb and a square thumb as tall as the view, and
 * turns horizontal drags into a progress value. A drag has to begin with ACTION_DOWN on the thumb,
 * which sets dragging. Each later MOVE, UP or CANCEL checks that flag before it acts. The listener
 * hears the gesture in order: onPrepareGetImg and START on press, MOVING on each move, END on
 * release or cancel.
 */
package com.jalbero.tasks.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The slider under the captcha: the thumb is dragged from the left, and progress (0 to MAX) is
 * reported while dragging (MOVING) and on release (END).
 */
public class SlideSeekView extends View {
    /**
     * Progress runs from 0 to MAX whatever the view's pixel width.
     */
    public static final int MAX = 1000;

    public enum SlideState { START, MOVING, END }

    public interface SlideSeekBarChangeListener {
        void onPrepareGetImg();

        void onState(int progress, SlideState state);
    }

    public SlideSeekBarChangeListener listener;
    public int progress;
    public boolean dragging;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();

    public SlideSeekView(Context context) {
        this(context, null);
    }

    public SlideSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSlideSeekBarChangeListener(SlideSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws at the start without notifying the listener.
     */
    public void reset() {
        progress = 0;
        dragging = false;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    /** Left edge of the thumb (a square as tall as the view) for the current progress. */
    public float thumbLeft() {
        // Example: width 600, height 100, progress 500 gives 500 * 500 / 1000 = 250.
        return (float) progress * (getWidth() - getHeight()) / MAX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float r = h / 2f, left = thumbLeft();
        paint.setColor(0xFFE8E8E8);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0x6644A0FF);
        // The fill ends at the thumb's right edge, so it reaches under the thumb even at progress
        // 0.
        rect.set(0, 0, left + h, h);
        canvas.drawRoundRect(rect, r, r, paint);
        if (progress == 0) {
            paint.setColor(0xFF888888);
            paint.setTextSize(h * 0.36f);
            canvas.drawText("向右拖动滑块填充拼图", (w + h) / 2f, h * 0.62f, paint);
        }
        // A disabled view draws a gray thumb, and onTouchEvent ignores its touches.
        paint.setColor(isEnabled() ? 0xFF2F86F6 : Color.GRAY);
        rect.set(left, 0, left + h, h);
        canvas.drawRoundRect(rect, r, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the thumb starts a drag.
                if (x < thumbLeft() || x > thumbLeft() + getHeight()) return false;
                // The listener hears onPrepareGetImg before START.
                dragging = true;
                if (listener != null) {
                    listener.onPrepareGetImg();
                    listener.onState(progress, SlideState.START);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                // Travel in pixels, at least 1 so a view no wider than it is tall never divides by
                // zero.
                int range = Math.max(1, getWidth() - getHeight());
                // The finger is taken as the thumb's centre. With width 600, height 100 and x =
                // 350: (350 - 50) * 1000 / 500 = 600, clamped to 0..MAX.
                progress = Math.max(0, Math.min(MAX, (int) ((x - getHeight() / 2f) * MAX / range)));
                invalidate();
                if (listener != null) listener.onState(progress, SlideState.MOVING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release without a started drag is not consumed.
                if (!dragging) return false;
                dragging = false;
                if (listener != null) listener.onState(progress, SlideState.END);
                return true;
            default:
                // Other actions are consumed only while a drag is under way.
                return dragging;
        }
    }
}
