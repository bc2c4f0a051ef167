/*
 * Builds one tappable column per FloatBallInfo, an icon over a label, placed by margins at the
 * info's x and y, and bobs the columns with repeating animators. setFloatBallInfos rebuilds every
 * column and registers each one in ballViews under info.index. updateFloatBall finds a column
 * there to refresh its label and dimming, and startAnim walks the same map to make one animator
 * per column. setFloatBallInfos does not restart the animation, so startAnim has to be called
 * again after it.
 */
package com.jalbero.tasks.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import calmevex.model.FloatBallInfo;

/**
 * Shows the float balls at their places, each an icon with a label below, floating up and down.
 */
public class FloatBallLayout extends FrameLayout {
    public OnFloatBallClickListener listener;
    /**
     * Columns keyed by info.index; a second info with the same index replaces the map entry, while
     * the earlier column stays in the layout.
     */
    public final SparseArray<LinearLayout> ballViews = new SparseArray<>();
    /**
     * Non-empty exactly while an animation runs; startAnim checks this so it never builds a second
     * set.
     */
    public final List<ObjectAnimator> animators = new ArrayList<>();

    public interface OnFloatBallClickListener {
        void onFloatBallClick(FloatBallInfo info);
    }

    public FloatBallLayout(Context context) {
        super(context);
    }

    public FloatBallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        this.listener = listener;
    }

    public void setFloatBallInfos(List<FloatBallInfo> infos) {
        // The old animators target the columns about to be removed; clearing them also lets a
        // later startAnim build animators for the new columns.
        stopAnim();
        removeAllViews();
        ballViews.clear();
        // Icon side in pixels: 48dp at density 3 is (int)(144 + 0.5) = 144.
        int size = dp(48);
        for (final FloatBallInfo info : infos) {
            LinearLayout ball = new LinearLayout(getContext());
            ball.setOrientation(LinearLayout.VERTICAL);
            ball.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(info.iconRes);
            icon.setRotation(info.rotation);
            ball.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(getContext());
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            text.setBackgroundColor(Color.parseColor("#99000000"));
            text.setPadding(dp(4), 0, dp(4), 0);
            ball.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = info.x;
            params.topMargin = info.y;
            addView(ball, params);
            // The click hands back the info captured here, not one passed later to
            // updateFloatBall; the listener field is read at click time.
            ball.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFloatBallClick(info);
                    }
                }
            });
            ballViews.put(info.index, ball);
            // Sets the label and alpha right away; this relies on the label being child 1 of the
            // column.
            updateFloatBall(info);
        }
    }

    public void updateFloatBall(FloatBallInfo info) {
        LinearLayout ball = ballViews.get(info.index);
        if (ball != null) {
            ((TextView) ball.getChildAt(1)).setText(info.text);
            // An info that cannot receive shows at 70% opacity.
            ball.setAlpha(info.canReceive ? 1f : 0.7f);
        }
    }

    public void startAnim() {
        if (!animators.isEmpty()) {
            return;
        }
        for (int i = 0; i < ballViews.size(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ballViews.valueAt(i), "translationY", 0, -dp(6), 0);
            // Each column runs 200 ms longer than the one before (1500, 1700, 1900 ms), so the
            // balls drift out of step.
            animator.setDuration(1500 + 200 * i);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            animators.add(animator);
        }
    }

    public void stopAnim() {
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 2.75 is (int)(16.5 + 0.5) = 17.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
