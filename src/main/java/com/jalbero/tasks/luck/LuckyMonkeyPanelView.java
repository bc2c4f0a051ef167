/*
 * Adds two ring-shaped borders behind the panel's other children, with only the first one visible
 * at start. A blink thread runs while the view is attached: attaching starts it and detaching
 * clears the blinking flag.
 */
package com.jalbero.tasks.luck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import calmevex.animation.PanelBlinkRunnable;

/**
 * The lottery panel's frame of lights: two light rings that take turns while the panel is on
 * screen (PanelBlinkRunnable swaps them on a background thread).
 */
public class LuckyMonkeyPanelView extends FrameLayout {
    /**
     * Volatile, so a change made on the UI thread is seen by the blink thread.
     */
    public volatile boolean blinking;
    public View firstLightView;
    public View secondLightView;

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstLightView = addLight(0xFFFFE14D);
        secondLightView = addLight(0xFFFF7A2E);
        // Only the first ring shows until the runnable swaps them.
        secondLightView.setVisibility(GONE);
    }

    public View addLight(int color) {
        GradientDrawable ring = new GradientDrawable();
        ring.setCornerRadius(24);
        // A 12 px dashed stroke (12 on, 12 off) with a transparent fill, so only the border is
        // drawn.
        ring.setStroke(12, color, 12, 12);
        ring.setColor(Color.TRANSPARENT);
        View light = new View(getContext());
        light.setBackground(ring);
        // Index 0 places the ring beneath children added later. The second ring ends up at 0 and
        // the first at 1.
        addView(light, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return light;
    }

    public void startBlink() {
        // A second call while blinking starts no extra thread.
        if (blinking) return;
        blinking = true;
        new Thread(new PanelBlinkRunnable(this), "LuckyMonkeyPanelBlink").start();
    }

    public void stopBlink() {
        blinking = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBlink();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the flag before the view leaves the window.
        stopBlink();
        super.onDetachedFromWindow();
    }
}
