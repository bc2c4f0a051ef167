/*
 * Shows a full-screen web page in a dialog with a title, back and close buttons, a progress bar,
 * an error view and an ad area. customPanel builds the views and connects the WebView to three
 * helpers: PageWebClient handles navigation and load errors, an anonymous WebChromeClient drives
 * the progress bar, and DownloadHandler passes downloads to another app. The back button and the
 * back key both step back through the WebView history and dismiss the dialog when there is no
 * history left. The close button is visible only while history exists. onShow creates an ad holder
 * and fills adContainer with it, and onDismissed destroys the WebView, releases the holder and
 * clears the static instance.
 */
package calmevex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import calmevex.ad.DownloadAdHolder;
import calmevex.util.StatusBarUtils;

public class H5TaskDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Static reference to the open dialog; onDismissed sets it back to null.
     */
    public static H5TaskDialog instance;
    /**
     * Visible only while the WebView can go back; updateCloseVisibility switches it after each
     * navigation, page finish or error.
     */
    public ImageView closeButton;

    public ImageView backButton;
    public TextView titleView;
    /**
     * Shown in place of the WebView when a load fails; a tap on it is handled by a
     * ReloadClickListener for this dialog.
     */
    public View errorLayout;
    public WebView webView;
    public ProgressBar progressBar;

    public ViewGroup adContainer;
    /**
     * Created on the first onShow, reused by later shows, and released in onDismissed.
     */
    public DownloadAdHolder adController;

    /**
     * Does not download anything itself. It opens the URL with ACTION_VIEW and ignores the user
     * agent, MIME type and length.
     */
    public class DownloadHandler implements DownloadListener {
        public DownloadHandler() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK is needed because mContext may not be an Activity, and starting an activity
            // from a non-Activity context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // If no app can handle the URL, the exception is only printed and the download is
                // dropped without any message to the user.
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public class PageWebClient extends WebViewClient {
        public PageWebClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LYLog.d("LYH5TaskDialog", "shouldOverrideUrlLoading: " + url);
            // Only http and https URLs are loaded here. Any other scheme, for example "tel:123",
            // is consumed by returning true and goes nowhere.
            if (url.startsWith("http://")
                    || url.startsWith("https://")) {
                view.loadUrl(url);
            }
            // Runs right after loadUrl, when the history may not include the new page yet;
            // onPageFinished recalculates it once the page has loaded.
            updateCloseVisibility(H5TaskDialog.this);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LYLog.d("LYH5TaskDialog", "onPageFinished: " + url);
            updateCloseVisibility(H5TaskDialog.this);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            updateCloseVisibility(H5TaskDialog.this);
            // Replaces the WebView with the error view. Nothing in this client makes the WebView
            // visible again, and a new reload listener is attached on every error.
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            errorLayout.setOnClickListener(new ReloadClickListener(H5TaskDialog.this));
        }
    }

    /**
     * Static helper the inner client calls with its outer dialog. On the first page canGoBack is
     * false, so close is hidden and the back button closes the dialog instead.
     */
    public static void updateCloseVisibility(H5TaskDialog dialog) {
        if (dialog.webView.canGoBack()) {
            dialog.closeButton.setVisibility(View.VISIBLE);
        } else {
            dialog.closeButton.setVisibility(View.GONE);
        }
    }

    public H5TaskDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1,
                false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the content draw behind a transparent status bar
            StatusBarUtils.setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View webPage = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_h5_task, null);
        View contentLayout = webPage.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT values are overwritten with the device size in pixels, so the content
        // fills the screen even though the dialog window is WRAP_CONTENT.
        layoutParams.width = LYDeviceUtils.getDeviceWidth(mContext);
        layoutParams.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentLayout.setLayoutParams(layoutParams);

        backButton = webPage.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        closeButton = webPage.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        titleView = webPage.findViewById(R.id.tv_title);
        errorLayout = webPage.findViewById(R.id.ll_error_page_layout);
        webView = webPage.findViewById(R.id.webview);

        progressBar = webPage.findViewById(R.id.pb_progress);
        // Matches the 0 to 100 range that WebChromeClient reports in onProgressChanged.
        progressBar.setMax(100);

        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        // 是否允许通过file url加载的Javascript读取本地文件，默认值 false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Here HTTP subresources on an HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageWebClient());

        // Handles the back key while the WebView has focus. It returns false on the first page and
        // for key-down events, so those events are not consumed here.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key-up, as the dialog's own key listener, so that one press goes back one page.
                if ((event.getAction() == KeyEvent.ACTION_UP)) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
                        if (webView.canGoBack()) {
                            webView.goBack(); // 后退
                            return true;  // 已处理
                        }
                    }
                }
                return false;  // 未处理
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LYLog.d("LYH5TaskDialog", "onProgressChanged: " + newProgress);
                progressBar.setProgress(newProgress);
                // Example: progress 35 shows the bar at 35, and progress 100 hides it. Any later
                // value below 100 shows it again, so each new navigation brings the bar back.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setDownloadListener(new DownloadHandler());

        // Because setCancelable(false) turns off the default back-key cancel, this listener is
        // what lets the back key close the dialog. It returns true only when it stepped back a
        // page; after dismissing it returns false.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else {
                        dismiss();
                    }
                }
                return false;
            }
        });

        adContainer = webPage.findViewById(R.id.ad_container);
        return webPage;
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button behaves like the back key: go back one page if possible,
        // otherwise close the dialog.
        if (v.getId() == R.id.iv_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // The WebView is destroyed when the dialog is dismissed, so a dismissed H5TaskDialog
        // should not be shown again; it must be rebuilt instead.
        if (webView != null) {
            webView.destroy();
        }

        if (adController != null) {
            adController.release();
        }
        instance = null;
    }

    @Override
    public void onShow() {
        super.onShow();

        // Built only when missing, so showing the same dialog again reuses the existing holder.
        if (adController == null) {
            adController = new DownloadAdHolder(mContext);
        }

        adController.showAd(adContainer);
    }

    /**
     * An overload that a String argument selects over Dialog's setTitle(CharSequence). A null or
     * empty title keeps the text the title view already has.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
