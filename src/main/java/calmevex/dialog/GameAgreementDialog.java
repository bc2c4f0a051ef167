/*
 * Shows a titled web page in a dialog that back presses and outside touches cannot cancel, keeping
 * at most one open through the static instance. showAgreement dismisses any dialog still held
 * there, builds a new one, sets its title, loads the URL into its WebView and shows it.
 * customPanel inflates the page, configures the WebView with AgreementWebClient and wires both
 * buttons to dismiss. onDismissed clears the static reference. AgreementWebClient keeps followed
 * links inside the same WebView, and its other overrides just defer to the default WebViewClient
 * behaviour.
 */
package calmevex.dialog;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import calmevex.util.StatusBarUtils;

public class GameAgreementDialog extends LYBaseDialog implements View.OnClickListener {

    public WebView webView;
    public TextView titleText;
    /**
     * Holds the dialog currently opened by showAgreement, and becomes null again once that dialog
     * reports it was dismissed.
     */
    public static GameAgreementDialog instance;

    /**
     * Relies on titleText and webView already being set when the constructor returns, because they
     * are used right after construction with no null check. Dismissing the previous dialog first
     * keeps two agreement dialogs from stacking on screen.
     */
    public static void showAgreement(Context context, String title, String url) {
        if (instance != null) {
            instance.dismiss();
        }
        instance = new GameAgreementDialog(context);
        instance.titleText.setText(title);
        instance.webView.loadUrl(url);
        instance.show();
    }

    /**
     * The layout arguments are passed unchanged to the base dialog. On Lollipop and later the
     * status bar is made transparent and the content is laid out behind it. If root_layout exists
     * it stops fitting system windows, so it is not padded down by the status bar height.
     */
    public GameAgreementDialog(Context context) {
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
        // With all three turned off, outside taps and the back key cannot close the dialog, so
        // only the dismiss calls in onClick close it.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View agreementPage = LayoutInflater.from(mContext).inflate(R.layout.ly_game_xieyi, null);
        titleText = agreementPage.findViewById(R.id.title);

        webView = agreementPage.findViewById(R.id.webView);
        // Opaque ARGB colour painted behind the page, so the area is not blank while the URL is
        // still loading.
        webView.setBackgroundColor(0xFF855243);
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Single-column layout together with a wide viewport and overview mode: the page is laid
        // out at its own viewport width and then zoomed out to fit the dialog.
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
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Without a custom client, tapping a link could hand the URL to an external app; this
        // client loads it in the same view.
        webView.setWebViewClient(new AgreementWebClient());

        agreementPage.findViewById(R.id.close).setOnClickListener(this);
        agreementPage.findViewById(R.id.click).setOnClickListener(this);
        return agreementPage;
    }

    @Override
    public void onClick(View v) {
        // The close and click buttons both just dismiss; taps on any other view are ignored.
        if (v.getId() == R.id.close||v.getId() ==R.id.click) {
            dismiss();
        }
    }

    /**
     * Clearing instance means a later showAgreement does not try to dismiss a dialog that is
     * already gone.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }

    public class AgreementWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * These overrides only call the WebViewClient defaults, so no request is intercepted and
         * SSL and load errors get the default handling, in which an SSL error cancels the load.
         */
        @Nullable
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
