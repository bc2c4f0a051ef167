/*
 * Downloads one URL into a file on a background thread and reports through DownloadListener on the
 * main thread. The caller sets downloadUrl and listener, then calls start, which runs run on a new
 * thread. run streams the body into a file named from the URL, posts the percent each time it
 * changes, and ends with onSuccess, onTimeout or onError.
 */
package calmevex.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbero.base.utils.LYLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads downloadUrl into the app's download folder on a worker thread; the listener hears the
 * progress (percent) and the result on the main thread.
 */
public class DownloadTask implements Runnable {
    public static final String TAG = "DownloadTask";
    /**
     * Milliseconds, used for connecting and for each read, so a stalled stream ends in onTimeout.
     */
    public static final int TIMEOUT = 15000;
    public Context context;
    public String downloadUrl;
    public DownloadListener listener;
    /**
     * Bound to the main looper, so every listener call lands on the UI thread, whichever thread
     * posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public interface DownloadListener {
        void onSuccess(String path);

        void onTimeout();

        void onError();

        void onUpdate(int progress);
    }

    public DownloadTask(Context context) {
        this.context = context;
    }

    public void start() {
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            throw new IllegalStateException("downloadUrl is empty");
        }
        new Thread(this, TAG).start();
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            File dir = context.getExternalFilesDir("download");
            // getExternalFilesDir returns null when shared storage is unavailable, so the app's
            // cache folder is used instead.
            if (dir == null) {
                dir = new File(context.getCacheDir(), "download");
            }
            dir.mkdirs();
            String name = fileName(downloadUrl);
            File target = new File(dir, name);
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 is thrown, and so reaches onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length; then every percent is 0.
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, a total of 200000 with 50000 done gives 25. An update is posted
                    // only when the integer percent changes, so a known length yields at most 101
                    // posts.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(new Runnable() {
                            public void run() {
                                // The listener is read when the post runs, so it can be set or
                                // cleared after start.
                                if (listener != null) listener.onUpdate(percent);
                            }
                        });
                    }
                }
            }
            final String path = target.getAbsolutePath();
            post(new Runnable() {
                public void run() {
                    if (listener != null) listener.onSuccess(path);
                }
            });
        } catch (final Exception e) {
            LYLog.e(TAG, "download failed: " + e);
            post(new Runnable() {
                public void run() {
                    if (listener == null) return;
                    // SocketTimeoutException comes from the 15-second connect or read limits;
                    // everything else, including the non-200 case and file errors, goes to
                    // onError.
                    if (e instanceof SocketTimeoutException) listener.onTimeout();
                    else listener.onError();
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The file name for a URL: its last path segment, ".apk" when it has none. */
    private static String fileName(String url) {
        // Drops the query and fragment before taking the last segment: "/a/app.apk?v=2" gives
        // "app.apk". A URL ending in "/" gives an empty segment, so the file gets a time-stamped
        // ".apk" name.
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? System.currentTimeMillis() + ".apk" : name;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
