/*
 * Shows a slide-puzzle captcha that cannot be cancelled. A SlideSeekView moves the piece on a
 * SwipeCaptchaView, which draws one of four images picked at random. A match reports onSucceed to
 * the callback and closes the dialog. Tapping the close icon counts as a failed check: it adds one
 * to the stored "verfy_count" and calls onError. The static helpers read, clear and reset that
 * count each day through LYConfigUtils, and resetOnNewDay keys the day on the server time held by
 * LYGameTaskManager.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.view.SlideSeekView;
import com.jalbero.tasks.view.SwipeCaptchaView;

import java.util.Calendar;
import java.util.Random;

public class CaptchaDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * Gets onSucceed after a match, or onError when the user closes the dialog; it may be null,
     * and each call checks for that.
     */
    public CaptchaCallback callback;
    public SwipeCaptchaView captchaView;
    public SlideSeekView slideSeekView;
    /**
     * The four drawables that both the first image and the refresh button pick from at random.
     */
    public int[] imageIds;
    /**
     * Misses since the last resetCaptcha, which sets it back to 0.
     */
    public int attempts;

    public CaptchaDialog(Context context, CaptchaCallback callback) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        this.callback = callback;
        // From Lollipop on, the window draws under a transparent status bar instead of a
        // translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View contentView = this.findViewById(R.id.root_layout);
            if (null != contentView) {
                contentView.setFitsSystemWindows(false);
            }
        }
        // Touching outside and the back key cannot close the dialog; in this class it closes only
        // through a match or the close icon.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_swipe_captcha, null);
        ImageView close = view.findViewById(R.id.iv_close);
        close.setOnClickListener(this);
        View refresh = view.findViewById(R.id.iv_refresh);
        refresh.setOnClickListener(this);
        captchaView = view.findViewById(R.id.swipeCaptchaView);
        captchaView.setOnCaptchaMatchListener(new SwipeCaptchaView.OnCaptchaMatchListener() {
            @Override
            public void onCompleted() {
                if (null != callback) {
                    callback.onSucceed();
                }
                dismiss();
            }
        });

        slideSeekView = view.findViewById(R.id.slideSeekView);
        slideSeekView.setSlideSeekBarChangeListener(new SlideSeekView.SlideSeekBarChangeListener() {
            @Override
            public void onPrepareGetImg() {

            }

            @Override
            public void onState(int progress, SlideSeekView.SlideState state) {
                // Every slider move drives the captcha piece, with progress scaled against
                // SlideSeekView.MAX.
                captchaView.setProgress(progress, SlideSeekView.MAX);
                // A release off the gap slides the piece back; the third miss builds a new puzzle.
                if (state == SlideSeekView.SlideState.END && !captchaView.matchCaptcha()) {
                    // The pre-increment counts this miss first: misses one and two raise attempts
                    // to 1 and 2 and only move the slider and piece back, while the third reaches
                    // 3 and calls resetCaptcha, which also sets attempts back to 0.
                    if (++attempts >= 3) {
                        resetCaptcha();
                    } else {
                        slideSeekView.reset();
                        captchaView.setProgress(0, SlideSeekView.MAX);
                    }
                }
            }
        });
        imageIds = new int[] {R.drawable.ic_slide_img1, R.drawable.ic_slide_img2, R.drawable.ic_slide_img3, R.drawable.ic_slide_img4};
        // nextInt(4) gives an index from 0 to 3, so any of the four images can be picked.
        int index = new Random().nextInt(imageIds.length);
        int resId = imageIds[index];
        captchaView.setImage(resId);
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes createCaptcha run once, after the first layout
                // pass, instead of on every later layout change.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                captchaView.createCaptcha();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_close) {
            // The count is stored before onError is called, so a callback that reads
            // getVerifyCount already sees the new value.
            LYConfigUtils.setInt(mContext, "verfy_count", getVerifyCount(mContext) + 1);
            if (null != callback) {
                callback.onError();
            }
            dismiss();
        } else if (vId == R.id.iv_refresh) {
            // The new random image can be the same one as before; resetCaptcha then builds a new
            // puzzle and clears the miss count.
            int index = new Random().nextInt(imageIds.length);
            int resId = imageIds[index];
            captchaView.setImage(resId);
            resetCaptcha();
        }
    }

    public interface CaptchaCallback {
        void onSucceed();
        void onError();
    }

    /**
     * Builds a new puzzle, turns the slider back on and moves it back to its start, and sets the
     * miss count to 0.
     */
    public final void resetCaptcha() {
        captchaView.createCaptcha();
        slideSeekView.setEnabled(true);
        slideSeekView.reset();
        attempts = 0;
    }

    public static int getVerifyCount(Context context) {
        return LYConfigUtils.getInt(context, "verfy_count");
    }

    /**
     * 清除验证次数
     * */
    public static void clearVerifyCount(Context context) {
        LYConfigUtils.setInt(context, "verfy_count", 0);
    }

    /**
     * Uses only the date (year and day of year) of the server time webTime. When it differs from the
     * stored "verfy_day" (for example stored 2026100, webTime on the 101st day), the new day is
     * stored and the count is cleared.
     */
    public static void resetOnNewDay(Context context) {
        Calendar calendar = Calendar.getInstance();
        // The day comes from the server time webTime, not from the device clock, but Calendar
        // reads it in the device's default time zone.
        long webTime = LYGameTaskManager.getInstance().webTime;

        calendar.setTimeInMillis(webTime);
        // DAY_OF_YEAR is at most 366, so it fits in the last three digits, for example year 2026
        // and day 45 give 2026045; two different dates never give the same key.
        int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        int verifyDay = LYConfigUtils.getInt(context, "verfy_day");
        if (day != verifyDay) {
            LYConfigUtils.setInt(context, "verfy_day", day);
            clearVerifyCount(context);
        }
    }
}
