// Stand-in for the GroMore SDK's feed ad com.bytedance.msdk.api.nativeAd.TTNativeAd (the members NativeAdInfo calls).
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.TTDislikeCallback;

public interface TTNativeAd {
    void setTTNativeAdListener(TTNativeExpressAdListener listener);

    View getExpressView();

    void setDislikeCallback(Activity activity, TTDislikeCallback callback);

    void render();
}
