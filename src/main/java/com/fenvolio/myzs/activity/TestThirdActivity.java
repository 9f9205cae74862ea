/*
 * Hosts the third level of web screens: its web view client opens TestFourthActivity for URLs that
 * WebPageJumpStrategy.FOURTHStrategy accepts, and it registers with two singleton listener
 * managers so broadcasts can reload its page or close it. Registration happens in onCreate and is
 * undone in onDestroy, so the managers hold this screen only between those two calls.
 */
package com.fenvolio.myzs.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvolio.myzs.content.WebPageJumpStrategy;
import com.fenvolio.myzs.observer.IListenerThree;
import com.fenvolio.myzs.observer.IListenerThreeFinish;
import com.fenvolio.myzs.observer.ListenerManagerThree;
import com.fenvolio.myzs.observer.ListenerManagerThreeFinish;
import com.fenvolio.myzs.util.ToastUtils;

public class TestThirdActivity extends WebBaseThreeActivity implements IListenerThree, IListenerThreeFinish {

    public TestThirdActivity() {
        // ceng is set in the constructor, before the base class's onCreate runs; TestTwoActivity
        // sets the same field to 2.
        ceng = 3;
    }

    /**
     * Both overrides only defer to the base chrome client and add no behavior of their own.
     */
    private class LevelWebChromeClient extends WebBaseThreeActivity.WebBaseWebChromeClient {
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }

    public class LevelWebViewClient extends WebBaseThreeActivity.WebBaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A matching URL is opened in a new TestFourthActivity, passed as the URL extra.
            // Returning true stops this WebView from loading it; other URLs get the base client's
            // handling.
            if (WebPageJumpStrategy.FOURTHStrategy(url)) {
                closeKeyboard();
                Intent intent = new Intent(TestThirdActivity.this, TestFourthActivity.class);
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
        // The reload listener is registered only if the screen is not already finishing, while the
        // finish listener is registered regardless.
        if (!isFinishing()) {
            ListenerManagerThree.getInstance().registerListtener(this);
        }
        ListenerManagerThreeFinish.getInstance().registerListtener(this);
    }

    @Override
    protected void onDestroy() {
        // The managers drop this screen, so later broadcasts reach live screens only.
        ListenerManagerThree.getInstance().unRegisterListener(this);
        ListenerManagerThreeFinish.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void closeKeyboard() {
        // peekDecorView returns null when no window decor exists yet; in that case there is no
        // window token, so the keyboard is left alone.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void notifyAllActivity(String str) {
        // A reload broadcast that arrives while webLayout is null shows a toast instead of
        // reloading, and a finishing screen ignores it.
        if (webLayout == null) {
            ToastUtils.showToastBottomShort(this, "webLayout空了");
        } else {
            if (!isFinishing()) {
                webLayout.getWebView().reload();
            }
        }
    }

    @Override
    public void threefinish(String str) {
        // Any finish broadcast closes this screen; the string argument is not read.
        finish();
    }
}
