package calmevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.jalbero.tasks.R;

import org.junit.Test;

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

        loaded(web, url);
        assertEquals(View.GONE, topWindow().findViewById(R.id.iv_close).getVisibility());

        // a link on the page opens in the dialog; with a page to go back to, the close button appears
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?level=2");
        loaded(web, url + "?level=2");
        assertEquals(url + "?level=2", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, topWindow().findViewById(R.id.iv_close).getVisibility());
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
