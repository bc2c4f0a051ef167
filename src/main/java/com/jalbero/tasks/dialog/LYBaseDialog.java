package com.jalbero.tasks.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.R;

/**
 * Base of the SDK's dialogs. The constructor builds the panel (customPanel) before the subclass's
 * constructor body runs. With backdrop 1 the window fills the screen and the panel sits in a
 * wrapper (id root_layout) painted with bgColorRes; otherwise the window itself wraps the panel.
 */
public abstract class LYBaseDialog extends Dialog {
    public String TAG = getClass().getSimpleName();
    public Context mContext;
    public View mPanel;
    public boolean cancelOnTouchOutsidePanel;

    public LYBaseDialog(Context context, int themeResId, int gravity, int width, int height, int backdrop,
                        boolean cancelable, int bgColorRes) {
        super(context, themeResId);
        mContext = context;
        setCancelable(cancelable);
        Window window = getWindow();
        mPanel = customPanel();
        if (backdrop == 1) {
            FrameLayout wrapper = new FrameLayout(context);
            wrapper.setId(R.id.root_layout);
            wrapper.setBackgroundColor(context.getResources().getColor(bgColorRes));
            wrapper.addView(mPanel, new FrameLayout.LayoutParams(width, height, gravity));
            // A tap on the backdrop outside the panel closes the dialog when enabled.
            wrapper.setOnTouchListener((v, e) -> {
                if (!cancelOnTouchOutsidePanel) return false;
                if (e.getAction() == MotionEvent.ACTION_UP && (e.getX() < mPanel.getLeft() || e.getX() > mPanel.getRight()
                        || e.getY() < mPanel.getTop() || e.getY() > mPanel.getBottom())) {
                    dismiss();
                }
                return true;
            });
            setContentView(wrapper);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setContentView(mPanel);
            window.setBackgroundDrawableResource(bgColorRes);
            window.setLayout(width, height);
        }
        window.setGravity(gravity);
    }

    /** Builds the dialog's content; runs inside the base constructor. */
    public abstract View customPanel();

    /** Runs once each time the dialog is shown. */
    public void onShow() {
        LYLog.d(TAG, "onShow");
    }

    /** Runs once each time a shown dialog is dismissed. */
    public void onDismissed() {
        LYLog.d(TAG, "onDismissed");
    }

    public void setCancelableOnTouchMenuOutside(boolean cancel) {
        cancelOnTouchOutsidePanel = cancel;
    }

    @Override
    public void show() {
        boolean wasShowing = isShowing();
        super.show();
        if (!wasShowing && isShowing()) onShow();
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing) onDismissed();
    }
}
