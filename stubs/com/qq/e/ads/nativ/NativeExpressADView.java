// Stand-in for the GDT SDK's express feed ad view com.qq.e.ads.nativ.NativeExpressADView.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public ViewBindStatusListener bindStatusListener;

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void setViewBindStatusListener(ViewBindStatusListener listener) {
        bindStatusListener = listener;
    }

    /** The stand-in has no ad creative to draw. */
    public void render() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bindStatusListener != null) bindStatusListener.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bindStatusListener != null) bindStatusListener.onDetachedFromWindow();
    }

    /**
     * This stub calls only onAttachedToWindow and onDetachedFromWindow; it never calls the
     * temporary-detach methods, which the GDT view reports.
     */
    public interface ViewBindStatusListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onStartTemporaryDetach();

        void onFinishTemporaryDetach();
    }
}
