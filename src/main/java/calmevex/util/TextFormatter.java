package calmevex.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Small static helpers for strings, request signing, text views and animators. */
public class TextFormatter {

    /** Secret appended as "&key=" to a signed request: md5 of the app id and the app's package name. */
    public static String signKey(Context context, String appId) {
        return LYMd5.md5(appId + "&" + context.getPackageName());
    }

    /** The keys in ascending order (the order the sign is computed in). */
    public static List<String> sortKeys(Set<String> keys) {
        List<String> list = new ArrayList<>(keys);
        Collections.sort(list);
        return list;
    }

    /** Logs prefix+key at verbose level and returns map.get(lookupKey). */
    public static Object logAndGet(String prefix, String key, String tag, Map<String, String> map, String lookupKey) {
        LYLog.v(tag, prefix + key);
        return map.get(lookupKey);
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    public static StringBuilder newBuilder(String text, String suffix) {
        return new StringBuilder(text).append(suffix);
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder(s);
    }

    public static String build(StringBuilder sb) {
        return sb.toString();
    }

    public static String appendAndBuild(StringBuilder sb, Object value) {
        return sb.append(value).toString();
    }

    /** tv shows sb + value + suffix. */
    public static void setText(StringBuilder sb, String value, String suffix, TextView tv) {
        tv.setText(sb.append(value).append(suffix).toString());
    }

    /** tv shows sb + value (e.g. "3/5" from "3/" and 5). */
    public static void setTextWithValue(StringBuilder sb, int value, TextView tv) {
        tv.setText(sb.append(value).toString());
    }

    public static ObjectAnimator createAnimator(View target, String property, float[] values, long duration, int repeatCount) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        return animator;
    }
}
