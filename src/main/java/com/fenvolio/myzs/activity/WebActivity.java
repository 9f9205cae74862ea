/*
 * Shows the URL passed in the URL extra in a web view with a title bar. Its web view client sends
 * four fixed portal pages back to the main screen through MYZSApplication and hands tel: links to
 * the dialer. Every finished page updates the title and clears the history. Results pass up a
 * chain of screens: a child's RESULT_OK either reloads this page or loads a given URL, or, for
 * ACTIVITY_BACK_BACK, makes this screen pass an empty BACK_URL up and close.
 */
package com.fenvolio.myzs.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.app.Powers;
import com.fenvolio.myzs.content.Constants;
import com.fenvolio.myzs.util.StringUtils;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result extra key: an empty value asks the receiver to reload, and any other value is loaded
     * as a URL, as onActivityResult shows.
     */
    public static final String BACK_URL = "back_url";

    /**
     * Value of the FROM extra; only "Jpush" changes what back does.
     */
    private String from;

    /**
     * ISTOP extra, false when absent; together with from, it decides whether back also returns to
     * the main screen.
     */
    private boolean isTop;

    private WebChromeClient myWebChromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleBar.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }
    };

    private WebViewClient myWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("https://portal.example/Home")
                    || url.equals("https://portal.example/CK")
                    || url.equals("https://portal.example/Account/Index")
                    || url.equals("https://portal.example/Reserve")) {

                MYZSApplication.getInstance()
                        .backToMain(url);
                finish();
                return true;
            } else if (url.startsWith("tel:")) {
                // Powers.StatePower is called before the dial intent starts; ACTION_DIAL opens the
                // dialer with the number but does not place the call.
                Powers.StatePower(WebActivity.this);
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            }
            // Returning false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page's own title replaces the one set in onReceivedTitle only when it is
            // non-empty.
            String title = view.getTitle();
            if (StringUtils.isNotEmpty(title)) {
                titleBar.setTitle(title);
            }
            // webLayout is null after onDestroy, so late callbacks skip it.
            if (webLayout != null) {
                webLayout.stopLoading();
            }
            // History is cleared after every finished page, so canGoBack stays false once a load
            // completes.
            view.clearHistory();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The failing load is stopped and a bundled error page is shown in its place, but only
            // if the layout still exists.
            view.stopLoading();
            if (webLayout != null) {
                webLayout.loadUrl("file:///android_asset/error_page.html");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. A missing or empty URL calls finish, but creation
        // still continues, because finish only schedules the close.
        final Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("URL");
            from = intent.getStringExtra("FROM");
            isTop = intent.getBooleanExtra("ISTOP", false);
        }
        if (StringUtils.isEmpty(url)) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setLeftOnClickListener(this);
        // This screen's clients are installed before startUrl, so the first load already goes
        // through them.
        webLayout.setWebClient(myWebChromeClient, myWebViewClient);
        webLayout.startUrl(url);
    }

    @Override
    public void onClick(View view) {
        // The left title button runs the page's back callback, then closes only for a null title
        // or one that contains an error marker; on any other page the screen stays open.
        if (view.getId() == R.id.title_left) {
            webLayout.loadUrl("javascript:$.Raw.CallBack(100)");

            if (titleBar.mTitle == null) {
                finish();
            } else if (titleBar.mTitle.indexOf("404") != -1 ||
                    titleBar.mTitle.indexOf("无法找到资源") != -1 ||
                    titleBar.mTitle.indexOf("网络不给力") != -1 ||
                    titleBar.mTitle.indexOf("找不到网页") != -1) {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. An 801 result without data (a child's back) leaves the page as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.ACTIVITY_BACK:
                if (data == null) {
                    break;
                }
                // An empty BACK_URL reloads the current page, and any other value is loaded; for
                // example, a javascript: string runs in the page.
                Bundle bundle = data.getExtras();
                String jsUrl = bundle.getString(BACK_URL);
                if ("".equals(jsUrl)) {
                    webLayout.getWebView().reload();
                } else {
                    webLayout.loadUrl(jsUrl);
                }
                break;
            case Constants.ACTIVITY_BACK_BACK:
                // Passes an empty BACK_URL to this screen's own caller, which a caller of this
                // class treats as a reload, then closes, so one child result closes two screens.
                Intent result = new Intent();
                result.putExtra(BACK_URL, "");
                setResult(RESULT_OK, result);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the web client callbacks' null checks stop using it.
        webLayout = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result carries no data, so a caller of this class reaches its ACTIVITY_BACK case
        // with data null.
        setResult(RESULT_OK);
        super.onBackPressed();
        // A screen opened with FROM set to Jpush and ISTOP false also sends the app back to the
        // main screen with an empty URL.
        if (StringUtils.isNotEmpty(from) && "Jpush".equals(from) && !isTop) {
            MYZSApplication.getInstance().backToMain("");
        }
        finish();
    }
}
