/*
 * Drives the slide-to-verify dialog with synthetic touches on its seek bar and records which
 * callback fires in a shared buffer. open shows the dialog and lets the looper settle. slide turns
 * a target piece position into a seek progress, then into a thumb x coordinate, and dispatches a
 * down, a move and an up. The tests check that landing on the gap succeeds and closes the dialog,
 * that a miss snaps back and keeps it open, and that closing counts one failure.
 */
package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalbero.tasks.view.SlideSeekView;

import org.junit.Test;

public class CaptchaDialogTest extends DialogCase {
    private final StringBuilder results = new StringBuilder();

    private CaptchaDialog open() throws InterruptedException {
        CaptchaDialog dialog = new CaptchaDialog(activity, new CaptchaDialog.CaptchaCallback() {
            @Override
            public void onSucceed() {
                results.append("ok ");
            }

            @Override
            public void onError() {
                results.append("error ");
            }
        });
        dialog.show();
        settle();
        return dialog;
    }

    /** Drags the slider's thumb until the piece's left edge is at pieceLeft, then lets go. */
    private void slide(CaptchaDialog dialog, int pieceLeft) throws InterruptedException {
        SlideSeekView seek = dialog.slideSeekView;
        // This inverts the piece's travel: progress 0..MAX spans the view width less one piece,
        // with integer division truncating. If MAX were 100, with width 300 and piece 60,
        // pieceLeft 120 gives 120*100/240 = 50.
        int progress = pieceLeft * SlideSeekView.MAX / (dialog.captchaView.getWidth() - dialog.captchaView.pieceSize);
        // The thumb is taken as h wide, so its centre runs from h/2 to width - h/2. Progress is
        // scaled over width - h and shifted by h/2.
        float h = seek.getHeight(), x = progress * (seek.getWidth() - h) / SlideSeekView.MAX + h / 2;
        touch(seek, MotionEvent.ACTION_DOWN, h / 2);
        touch(seek, MotionEvent.ACTION_MOVE, x);
        touch(seek, MotionEvent.ACTION_UP, x);
        settle();
    }

    private static void touch(SlideSeekView seek, int action, float x) {
        long now = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, seek.getHeight() / 2f, 0));
    }

    @Test
    public void slidingThePieceOntoTheGapPasses() throws Exception {
        CaptchaDialog dialog = open();
        assertEquals("CaptchaDialog", top());
        assertTrue(shown(), shown().contains("安全验证"));
        assertTrue(dialog.captchaView.created);
        assertTrue(dialog.captchaView.gapLeft > dialog.captchaView.pieceSize);
        slide(dialog, dialog.captchaView.gapLeft);
        assertEquals("ok ", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMissSlidesBackARefreshStaysSolvableAndCloseCountsAFailure() throws Exception {
        CaptchaDialog dialog = open();
        // One piece width short of the gap counts as a miss.
        slide(dialog, dialog.captchaView.gapLeft - dialog.captchaView.pieceSize);
        assertEquals(0, dialog.slideSeekView.progress);
        assertEquals(0, dialog.captchaView.pieceLeft);
        assertTrue(dialog.isShowing());
        assertEquals("", results.toString());

        click("iv_refresh");
        slide(dialog, dialog.captchaView.gapLeft);
        assertEquals("ok ", results.toString());

        // The stored count is reset so that the 1 asserted below comes only from this close.
        CaptchaDialog.clearVerifyCount(activity);
        dialog = open();
        click("iv_close");
        assertEquals("ok error ", results.toString());
        assertFalse(dialog.isShowing());
        assertEquals(1, CaptchaDialog.getVerifyCount(activity));
    }
}
