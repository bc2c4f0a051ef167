// Stand-in for the GDT SDK's ad container view com.qq.e.ads.nativ.widget.NativeAdContainer (a FrameLayout).
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
