/*
 * Copies a file byte for byte, first creating any missing parent folders of the destination. Both
 * streams are closed by try-with-resources even when the copy fails.
 */
package calmevex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a file (e.g. a downloaded APK) to a new place. */
public class FileCopier {
    public static void copy(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        // If the parent folder cannot be created, the copy stops before any file is opened. A
        // destination without a parent skips this check.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // FileOutputStream truncates an existing destination, so an older file is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // Only the n bytes just read are written, so a final short read, e.g. 100 bytes, adds
            // nothing extra.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }
}
