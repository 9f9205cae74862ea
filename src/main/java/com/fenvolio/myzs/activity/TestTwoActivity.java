/*
 * Hosts the second level of web screens, one step above TestThirdActivity: URLs accepted by
 * WebPageJumpStrategy.THIRDStrategy open TestThirdActivity, and two listener managers can reload
 * or close it. Back handling depends on the page title. On the page titled 登录, two presses within
 * two seconds broadcast 登录 through ListenerManagerLoIn and close the screen. Error pages, 客户详情 and
 * a null title close at once. The exit flag is static, so every instance of this class shares it.
 */
package com.fenvolio.myzs.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.content.WebPageJumpStrategy;
import com.fenvolio.myzs.observer.IListenerTwo;
import com.fenvolio.myzs.observer.IListenerTwoFinish;
import com.fenvolio.myzs.observer.ListenerManagerLoIn;
import com.fenvolio.myzs.observer.ListenerManagerTwo;
import com.fenvolio.myzs.observer.ListenerManagerTwoFinish;
import com.fenvolio.myzs.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TestTwoActivity extends WebBaseActivity implements IListenerTwo, IListenerTwoFinish {
    /**
     * Static, and cleared by a timer thread two seconds after the first press; while it is true,
     * another press exits.
     */
    private static Boolean isExit = false;

    public TestTwoActivity() {
        // Set in the constructor, before onCreate; the third level uses 3 for the same field.
        ceng = 2;
    }

    private class LevelWebChromeClient extends WebBaseActivity.WebBaseWebChromeClient {
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }

    public class LevelWebViewClient extends WebBaseActivity.WebBaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A matching URL opens TestThirdActivity with the URL extra, and this WebView does not
            // load it.
            if (WebPageJumpStrategy.THIRDStrategy(url)) {
                closeKeyboard();
                Intent intent = new Intent(TestTwoActivity.this, TestThirdActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWebClient(new LevelWebChromeClient(),
                new LevelWebViewClient());
        // The reload listener is registered only when the screen is not already finishing; the
        // finish listener is always registered.
        if (!isFinishing()) {
            ListenerManagerTwo.getInstance().registerListtener(this);
        }
        ListenerManagerTwoFinish.getInstance().registerListtener(this);
    }

    @Override
    protected void onDestroy() {
        // The managers drop this screen, so later broadcasts reach live screens only.
        ListenerManagerTwo.getInstance().unRegisterListener(this);
        ListenerManagerTwoFinish.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void closeKeyboard() {
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void notifyAllActivity(String str) {
        if (webLayout == null) {
            ToastUtils.showToastBottomShort(this, "webLayout空了");
        } else {
            if (!isFinishing()) {
                webLayout.getWebView().reload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A null title calls finish here, but execution continues to the checks below.
        if (titleBar.mTitle == null) {
            finish();
        }

        // On the login page, the back key goes only to exitBy2Click and skips the script call and
        // the closing rules below.
        if ("登录".equals(titleBar.mTitle)) {
            exitBy2Click();
            return;
        }
        // Every other page is first told of the back press through this script call; the checks
        // that follow decide whether the screen also closes.
        webLayout.loadUrl("javascript:$.Raw.CallBack(100)");
        // closeOnBack set to 1 with history present closes the screen and resets the flag.
        if (webLayout.getWebView().canGoBack() && closeOnBack == 1) {

            closeOnBack = 0;
            finish();
        }
        // Titles containing 404 or one of the three listed error phrases close the screen, as does
        // the 客户详情 page. For example, a title "Error 404" matches through indexOf. Any other title
        // leaves the screen open.
        if (titleBar.mTitle == null) {
            finish();
        } else if (titleBar.mTitle.indexOf("404") != -1 || titleBar.mTitle.indexOf("无法找到资源") != -1 || titleBar.mTitle.indexOf("网络不给力") != -1 || titleBar.mTitle.indexOf("找不到网页") != -1) {
            finish();
        } else if (titleBar.mTitle.equals("客户详情")) {
            finish();
        }
    }

    public void exitBy2Click() {
        Timer tExit = null;
        // On the first press, the flag is set, exit_tips is shown and a one-shot Timer is
        // scheduled to clear the flag after 2000 ms.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, R.string.exit_tips, Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            // The TimerTask runs on the Timer's own thread, not the main thread, and only writes
            // the static flag.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // A press while the flag is still true broadcasts 登录 to the login listeners and closes
            // this screen, whether or not the WebView has history.
            if (this.webLayout.getWebView().canGoBack()) {
                ListenerManagerLoIn.getInstance().sendBroadCast("登录");
                finish();
            } else {
                ListenerManagerLoIn.getInstance().sendBroadCast("登录");
                finish();
            }
        }
    }

    @Override
    public void twofinish(String str) {
        // Any finish broadcast closes this screen; the argument is not read.
        finish();
    }
}
