/*
 * Holds string keys for ad slots and looks up an ad id by key in JSON config text obtained from
 * LYAssetsUtils. A channel-specific config is preferred over a shared default one.
 */
package com.jalbero.tasks.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalbero.base.utils.LYAssetsUtils;
import com.jalbero.tasks.LYGameTaskManager;

import calmevex.util.TextFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位
 */
@Keep
public class AdSlotConfig {
    /**
     * 开屏
     */
    public static final String splash = "splash";
    /**
     * 信息流
     */
    public static final String feeds = "feeds";
    /**
     * 插屏
     */
    public static final String chaping = "chaping";
    /**
     * 全屏视频
     */
    public static final String full_video = "full_video";
    /**
     * 激励视频
     */
    public static final String reward_video = "reward_video";
    /**
     * banner 广告
     */
    public static final String banner = "banner";
    public static final String cpd = "cpd";

    /**
     * 获取广告id
     */
    @Keep
    public static String getAdId(Context context, String adKey) {
        // The channel-specific name is "adconfig_" followed by the channel from LYGameTaskManager,
        // so a channel "x" gives "adconfig_x".
        String jsonString = LYAssetsUtils.getAssetsFileString(context, TextFormatter.startBuilder("adconfig_").append(LYGameTaskManager.getInstance().getChannel()).toString());
        // An empty result (null or "") falls back to the shared "adconfig" name, so a channel
        // without its own config still resolves ids.
        if (TextUtils.isEmpty(jsonString)) {
            jsonString = LYAssetsUtils.getAssetsFileString(context, "adconfig");
        }
        try {
            JSONObject rootJson = new JSONObject(jsonString);
            // optString returns "" when adKey is absent, so callers get "" both for an unknown key
            // and for config text that fails to parse (caught below).
            return rootJson.optString(adKey);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
