/*
 * Colours parts of a text: highlightText wraps the text in a SpannableString and marks each
 * occurrence of each key with its own foreground colour span.
 */
package com.jalbero.tasks.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class LYTextColorUtils {

    /** The text with every occurrence of each key coloured. */
    public static SpannableString highlightText(int color, String text, String[] keys) {
        SpannableString span = new SpannableString(text);
        for (String key : keys) {
            // Skipping empty keys prevents an endless loop, since indexOf("") would find a match
            // at the same index forever.
            if (key == null || key.isEmpty()) continue;
            // The search resumes after each match, so matches never overlap: key "aa" in "aaa"
            // colours only 0 to 2.
            for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
                span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
