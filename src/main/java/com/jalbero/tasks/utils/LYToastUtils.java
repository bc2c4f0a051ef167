/*
 * Shows toast messages by passing them to AdPreloader.showToast. Each overload takes either text
 * or a string resource id, and a resource id is first resolved through the context's resources.
 * Overloads without a duration use Toast.LENGTH_SHORT.
 */
package com.jalbero.tasks.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Keep;

import calmevex.ad.AdPreloader;

@Keep
public class LYToastUtils {

    public static void show(Context context, int messageRes,int time) {
        AdPreloader.showToast(context, context.getResources().getString(messageRes), time);
    }
    public static void show(Context context, String message,int time) {
        AdPreloader.showToast(context, message, time);
    }

    public static void show(Context context, String message) {
        AdPreloader.showToast(context, message, Toast.LENGTH_SHORT);
    }
    public static void show(Context context,int messageRes) {
        AdPreloader.showToast(context, context.getResources().getString(messageRes),Toast.LENGTH_SHORT);
    }
}
