/*
 * Reads a whole asset file into a string by copying it through a 4 KB buffer, so files of any size
 * are read fully; an asset that cannot be opened or read comes back as an empty string instead of
 * an exception.
 */
package com.jalbero.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class LYAssetsUtils {
    /** The asset's text (UTF-8), or "" when it is missing or unreadable. */
    public static String getAssetsFileString(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 only at the end of the stream, and a short read writes just its n
            // bytes.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LYLog.d("LYAssetsUtils", "asset not found: " + fileName);
            return "";
        }
    }
}
