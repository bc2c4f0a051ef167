// Stand-in for the Pangle SDK's com.bytedance.sdk.openadsdk.TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

public class TTAdManager {
    public String getSDKVersion() {
        return "3.4.1.1";
    }

    /** The stand-in never downloads an app, so there is no pending install to offer on exit. */
    public boolean tryShowInstallDialogWhenExit(Activity activity, ExitInstallListener listener) {
        return false;
    }
}
