/*
 * Hosts one web page level of the shell and turns page commands into native actions. onCreate
 * builds the title bar and web layout, registers the bridge, installs both clients, and then loads
 * the URL extra. Page script calls InJavaScript.sendTo, which only posts the code and text to
 * mHandler, so onHandlerBack runs on the main thread rather than on the bridge thread. Subclasses
 * set ceng in their constructor, before onCreate runs. onHandlerBack uses it to report the level
 * and to choose which lower level to close or refresh.
 */
package com.fenvolio.myzs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.app.Powers;
import com.fenvolio.myzs.json.MyJson;
import com.fenvolio.myzs.observer.ListenerManagerFourth;
import com.fenvolio.myzs.observer.ListenerManagerFourthFinish;
import com.fenvolio.myzs.observer.ListenerManagerOne;
import com.fenvolio.myzs.observer.ListenerManagerThree;
import com.fenvolio.myzs.observer.ListenerManagerThreeFinish;
import com.fenvolio.myzs.observer.ListenerManagerTwo;
import com.fenvolio.myzs.observer.ListenerManagerTwoFinish;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.HeaderTitleLayout;
import com.fenvolio.myzs.view.MyWebViewLayout;
import com.google.gson.Gson;

/**
 * A web page level above the tabs (ceng 2 to 5), as BaseFragment is for the tabs: the title bar over
 * the web layout, the page of the "URL" extra, and the JavaScript bridge "InJavaScript", whose
 * messages reach onHandlerBack on the main thread.
 */
public class WebBaseActivity extends FragmentActivity {

    /**
     * Message codes that page script sends through sendTo; each becomes msg.what and selects a
     * case in onHandlerBack.
     */
    protected static final int CHANGE_TITLE = 200;
    protected static final int CURRENT_NUMBER = 31;
    protected static final int RETURN_REFRESH = 30;

    /**
     * This level's number, set by each subclass constructor. It is reported to the page for code
     * 31 and is the base of the ceng - l arithmetic in RETURN_REFRESH.
     */
    public int ceng;
    public HeaderTitleLayout titleBar;
    public MyWebViewLayout webLayout;
    /**
     * The URL this level opened with; RETURN_REFRESH hands it to backToMain when l is 3 or 4.
     */
    public String url;
    /**
     * Read by TestTwoActivity.onBackPressed (1 closes the level on back while it has history);
     * nothing sets it, so it stays 0.
     */
    public int closeOnBack;

    /**
     * Created with the activity on the main thread, so messages posted from the bridge thread are
     * handled there, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandlerBack(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_center);
        titleBar = (HeaderTitleLayout) findViewById(R.id.title_bar);
        webLayout = (MyWebViewLayout) findViewById(R.id.web_layout);
        // Registered before any page loads, so the first page can already call sendTo.
        webLayout.getWebView().addJavascriptInterface(new InJavaScript(), "InJavaScript");
        titleBar.setWebView(webLayout.getWebView());
        titleBar.setLayout(webLayout.getRefreshLayout());
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Installed before the URL loads, so the first page's title and finish events already
        // reach these clients.
        setWebClient(new WebBaseWebChromeClient(), new WebBaseWebViewClient());
        url = getIntent().getStringExtra("URL");
        // Without a URL extra no page is loaded.
        if (StringUtils.isNotEmpty(url)) {
            webLayout.startUrl(url);
        }
    }

    public void setWebClient(WebChromeClient chromeClient, WebViewClient webViewClient) {
        webLayout.setWebClient(chromeClient, webViewClient);
    }

    public class InJavaScript {
        @JavascriptInterface
        public void sendTo(int code, String content) {
            Message msg = mHandler.obtainMessage();
            msg.what = code;
            msg.obj = content;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The level's share of BaseFragment's page commands: the title bar, closing and refreshing
     * levels, and the level number.
     */
    protected void onHandlerBack(Message msg) {
        if (webLayout == null) {
            return;
        }
        switch (msg.what) {
            case CHANGE_TITLE:
                // The command text is passed to the title bar unchanged.
                titleBar.changeFromCommand(String.valueOf(msg.obj));
                break;
            case CURRENT_NUMBER:
                // Answers through the page's callback with code 31 and this level's number, so the
                // page learns how deep it is.
                webLayout.loadUrl("javascript:$.Raw.CallBack(31,'" + ceng + "')");
                break;
            case RETURN_REFRESH:
                if (StringUtils.isEmpty(String.valueOf(msg.obj))) {
                    break;
                }
                // l, i and r are checked one after another and independently, so one message can
                // both close levels and pick a main page.
                MyJson load = new Gson().fromJson(String.valueOf(msg.obj), MyJson.class);
                // l is the number of levels to leave: 1 finishes only this level; 2 first tells
                // the level below, through its finish channel, to close too.
                if (load.l == 1) {
                    finish();
                } else if (load.l == 2) {
                    // Example: at ceng 4 with l 2, the third level is sent finish3 and this level
                    // finishes, so level two is on top again; at ceng 2 only this level finishes.
                    if (ceng == 3) {
                        ListenerManagerTwoFinish.getInstance().sendBroadCast("finish2");
                    } else if (ceng == 4) {
                        ListenerManagerThreeFinish.getInstance().sendBroadCast("finish3");
                    } else if (ceng == 5) {
                        ListenerManagerFourthFinish.getInstance().sendBroadCast("finish4");
                    }
                    finish();
                } else if (load.l == 3 || load.l == 4) {
                    MYZSApplication.getInstance().backToMain(url);
                } else if (load.l > 4) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                // An i outside 0 to 3 selects nothing; inside that range it picks one of the four
                // fixed main pages by index.
                if (load.i >= 0 && load.i <= 3) {
                    MYZSApplication.getInstance().backToMain(new String[]{"https://portal.example/Home",
                            "https://portal.example/CK", "https://portal.example/Reserve",
                            "https://portal.example/Account/Index"}[load.i]);
                }
                // The level refreshed is the one left on top after leaving l levels, ceng - l.
                // Example: ceng 5 with l 2 gives case 3, the third level's listener; results
                // outside 1 to 4 refresh nothing.
                if (load.r == 1) {
                    switch (ceng - load.l) {
                        case 1:
                            ListenerManagerOne.getInstance().sendBroadCast("第一层的消息");
                            break;
                        case 2:
                            ListenerManagerTwo.getInstance().sendBroadCast("第二层的消息");
                            break;
                        case 3:
                            ListenerManagerThree.getInstance().sendBroadCast("第三层的消息");
                            break;
                        case 4:
                            ListenerManagerFourth.getInstance().sendBroadCast("第四层的消息");
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    public class WebBaseWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Keeps the title bar in step with the title of each loaded page.
            titleBar.setTitle(title);
            super.onReceivedTitle(view, title);
        }
    }

    public class WebBaseWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the failing load without calling super.
            view.stopLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After every finished page, this stops the layout's loading state and then calls the
            // page's Action4Approve24 function.
            webLayout.stopLoading();
            webLayout.loadUrl("javascript:Action4Approve24()");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links go to the dialer with the number filled in, and returning true keeps them
            // out of the web view; every other URL returns false and loads normally.
            if (url.startsWith("tel:")) {
                Powers.StatePower(WebBaseActivity.this);
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            }
            return false;
        }
    }
}
