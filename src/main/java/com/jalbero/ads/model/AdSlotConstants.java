/*
 * Defines the strings that name each ad platform and ad type, and the integer codes for report
 * events. NativeAdInfo passes these as the platform, type and event arguments of onAdReport. It
 * also compares the platform strings with equals against NativeAdInfo.platform to choose a
 * rendering branch.
 */
package com.jalbero.ads.model;

import androidx.annotation.Keep;

@Keep
public final class AdSlotConstants {

    /*********************************** 平台Platform ***************************************/
    // 穿山甲
    public static final String platform_toutiao = "toutiao";
    // Gromore(穿山甲)
    public static final String platform_gromore = "gromore";
    // 广点通
    public static final String platform_gdt = "gdt";
    // 云联播
    public static final String platform_ylb = "ylb";
    // 闪狐
    public static final String platform_dalriria = "dalriria";
    // 快手
    public static final String platform_kuaishou = "kuaishou";
    // Limobi
    public static final String platform_limobi = "limobi";

    /***********************************ADType***************************************/
    /**
     * 开屏
     */
    public static final String type_splash = "splash";

    /**
     * feed
     */
    public static final String type_feeds = "feeds";

    /**
     * 插屏
     */
    public static final String type_chaping = "chaping";

    /**
     * banner
     */
    public static final String type_banner = "banner";

    /**
     * 激励视频
     */
    public static final String type_reward_video = "reward_video";

    /**
     * 全屏视频
     */
    public static final String type_full_video = "full_video";
    /**
     * CPD广告(云联播)
     */
    public static final String type_cpd = "cpd";
    /***********************************Report***************************************/
    /**
     * 上报：展示
     */
    public static final int report_show = 1;
    /**
     * 上报：点击
     */
    public static final int report_click = 2;
    /**
     * 上报：激活
     */
    public static final int report_active = 3;
}
