package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalbero.tasks.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class H5TaskDialogTest extends DialogCase {
    /** What the web engine does once a page has loaded: it goes in the history, then the client hears of it. */
    private static void loaded(WebView web, String url) {
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void showsTheH5TaskPageAndBackWalksItsHistoryBeforeClosing() throws Exception {
        manager().openH5Page(activity);
        settle();
        assertEquals("H5TaskDialog", top());
        assertTrue(shown(), shown().contains("tv_title: 小游戏试玩\n"));
        WebView web = H5TaskDialog.instance.webView;
        String url = "http://www.taskvendor.example/h5_game_50.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        loaded(web, url);
        assertEquals(View.GONE, topWindow().findViewById(R.id.iv_close).getVisibility());

        // a link on the page opens in the dialog; with a page to go back to, the close button appears
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?level=2");
        loaded(web, url + "?level=2");
        assertEquals(url + "?level=2", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, topWindow().findViewById(R.id.iv_close).getVisibility());
        // one press of the back key goes back one page: the window hands each key event to the dialog's
        // key listener, then to the focused page's (Robolectric's WebView takes no focus: the test hands it on)
        loaded(web, url + "?level=3");
        View.OnKeyListener page = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        DialogInterface.OnKeyListener dialog = ReflectionHelpers.getField(H5TaskDialog.instance, "mOnKeyListener");
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (!dialog.onKey(H5TaskDialog.instance, KeyEvent.KEYCODE_BACK, key)) page.onKey(web, KeyEvent.KEYCODE_BACK, key);
        }
        assertTrue(web.canGoBack());
        click("iv_back");
        assertEquals("H5TaskDialog", top());
        click("iv_back");
        assertEquals("AppActivity", top());

        manager().openH5Page(activity);
        settle();
        click("iv_close");
        assertEquals("AppActivity", top());
    }
}
