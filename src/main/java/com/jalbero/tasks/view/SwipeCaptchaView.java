package com.jalbero.tasks.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalbero.base.utils.LYLog;

import java.util.Random;

/**
 * The picture of the slide captcha: createCaptcha cuts a square piece out at a random place (the
 * gap), the piece moves along the gap's row with setProgress, and matchCaptcha accepts it when
 * it lies over the gap.
 */
public class SwipeCaptchaView extends View {
    public static final String TAG = "SwipeCaptchaView";

    public interface OnCaptchaMatchListener {
        void onCompleted();
    }

    public OnCaptchaMatchListener listener;
    public int imageRes;
    public Bitmap image;
    public boolean created, pending, matched;
    public int pieceSize, gapLeft, gapTop, pieceLeft;
    public Random random = new Random();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCaptchaMatchListener(OnCaptchaMatchListener listener) {
        this.listener = listener;
    }

    public void setImage(int resId) {
        imageRes = resId;
        image = null;
        invalidate();
    }

    /** Picks a new gap; waits for the view's size when it has none yet. */
    public void createCaptcha() {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            pending = true;
            return;
        }
        pending = false;
        if (image == null || image.getWidth() != w || image.getHeight() != h) {
            image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Drawable drawable = getResources().getDrawable(imageRes);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(image));
        }
        pieceSize = Math.min(w, h) / 4;
        // The gap lies in the right part of the picture, so the piece always has to travel.
        gapLeft = pieceSize * 2 + random.nextInt(Math.max(1, w - pieceSize * 3));
        gapTop = random.nextInt(Math.max(1, h - pieceSize));
        pieceLeft = 0;
        matched = false;
        created = true;
        LYLog.d(TAG, "createCaptcha gapLeft=" + gapLeft + " gapTop=" + gapTop);
        invalidate();
    }

    /** Moves the piece: progress of max maps to the piece's left edge from 0 to width - pieceSize. */
    public void setProgress(int progress, int max) {
        pieceLeft = progress * (getWidth() - pieceSize) / Math.max(1, max);
        invalidate();
    }

    /** Whether the piece lies over the gap (within a sixth of its size); a match reports onCompleted. */
    public boolean matchCaptcha() {
        if (!created || Math.abs(pieceLeft - gapLeft) > Math.max(3, pieceSize / 6)) return false;
        matched = true;
        pieceLeft = gapLeft;
        invalidate();
        if (listener != null) listener.onCompleted();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pending || created) createCaptcha();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) return;
        canvas.drawBitmap(image, 0, 0, null);
        if (!created) return;
        if (!matched) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(gapLeft, gapTop, gapLeft + pieceSize, gapTop + pieceSize, paint);
        }
        Rect piece = new Rect(gapLeft, gapTop, gapLeft + pieceSize, gapTop + pieceSize);
        Rect at = new Rect(pieceLeft, gapTop, pieceLeft + pieceSize, gapTop + pieceSize);
        canvas.drawBitmap(image, piece, at, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(at, paint);
    }
}
