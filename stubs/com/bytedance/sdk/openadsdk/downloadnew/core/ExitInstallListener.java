// Stand-in for the Pangle SDK's exit-install callback com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener.
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface ExitInstallListener {
    void onExitInstall();
}
