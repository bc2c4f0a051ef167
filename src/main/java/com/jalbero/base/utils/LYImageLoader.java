/*
 * Loads a bitmap from a URL or a drawable resource on one of three worker threads, optionally
 * clips it to rounded corners, and sets it on an ImageView from the main thread. Each with() makes
 * a fresh builder; into() records it in TARGETS as the view's latest request, and the main-thread
 * step applies the bitmap only if that record still points to the same builder, so an older,
 * slower load never overwrites a newer one.
 */
package com.jalbero.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image (URL or drawable resource) off the main thread and sets it on an ImageView: with(ctx).load(x).setRoundedCorners(r).into(view). */
public class LYImageLoader {
    private static final String TAG = "LYImageLoader";
    /**
     * Three threads cap the number of loads at once; daemon threads do not hold the process open.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ly-image");
        t.setDaemon(true);
        return t;
    });
    // The latest load per view, so a recycled view only shows what was asked for last.
    private static final Map<ImageView, LYImageLoader> TARGETS = new WeakHashMap<>();

    private final Context context;
    private String url;
    private int resId;
    private int radius;

    private LYImageLoader(Context context) {
        // Keeping the application context means the builder holds no Activity while a load runs;
        // the fallback covers a context whose getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LYImageLoader with(Context context) {
        return new LYImageLoader(context);
    }

    public LYImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /**
     * When both a URL and a resource id are set, into() loads the URL.
     */
    public LYImageLoader load(int resId) {
        this.resId = resId;
        return this;
    }

    public LYImageLoader setRoundedCorners(int radius) {
        this.radius = radius;
        return this;
    }

    public void into(final ImageView view) {
        synchronized (TARGETS) {
            // Registering before the empty check means a call with nothing to load still makes the
            // view's earlier pending load be dropped.
            TARGETS.put(view, this);
        }
        if (TextUtils.isEmpty(url) && resId == 0) {
            return;
        }
        POOL.execute(() -> {
            try {
                Bitmap bitmap = TextUtils.isEmpty(url) ? fromResource() : download();
                if (bitmap == null) {
                    LYLog.d(TAG, "no image: " + (url != null ? url : resId));
                    return;
                }
                final Bitmap shown = radius > 0 ? round(bitmap, radius) : bitmap;
                new Handler(Looper.getMainLooper()).post(() -> {
                    synchronized (TARGETS) {
                        // A later into() on this view has replaced the entry, so this result is
                        // discarded; removing the entry afterwards lets the map forget the view.
                        if (TARGETS.get(view) != this) return;
                        TARGETS.remove(view);
                    }
                    view.setImageBitmap(shown);
                });
            } catch (Exception e) {
                LYLog.d(TAG, "load failed: " + url + " " + e);
            }
        });
    }

    private Bitmap download() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try (InputStream in = conn.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            conn.disconnect();
        }
    }

    private Bitmap fromResource() {
        Drawable drawable = context.getResources().getDrawable(resId, null);
        // Drawables without an intrinsic size, such as a plain color, report -1 and are drawn at
        // 100 by 100 pixels.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap round(Bitmap src, int radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is capped at half the shorter side: radius 80 on a 120 by 100 bitmap becomes
        // 50.
        float r = Math.min(radius, Math.min(src.getWidth(), src.getHeight()) / 2f);
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), r, r, paint);
        return out;
    }
}
