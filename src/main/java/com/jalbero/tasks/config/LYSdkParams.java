package com.jalbero.tasks.config;

import androidx.annotation.Keep;

/** Parameters the host app passes to LYGameTaskManager.init. */
@Keep
public class LYSdkParams {
    public String appId;
    public String wxAppId;
    public String wxSecretId;
    public String oaid;
    public String channel = "default";
    /** Hides the coin amounts in the game's views. */
    public boolean hideRewardView;
}
