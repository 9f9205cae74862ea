/*
 * A web screen that sets the inherited ceng field to 4 and opens pages accepted by
 * WebPageJumpStrategy.FIVEStrategy in TestFiveActivity instead of loading them itself. It
 * registers with ListenerManagerFourth and ListenerManagerFourthFinish in onCreate and unregisters
 * in onDestroy. Through these managers, notifyAllActivity reloads its WebView and fourtfinish
 * closes the screen.
 */
package com.fenvolio.myzs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvolio.myzs.content.WebPageJumpStrategy;
import com.fenvolio.myzs.observer.IListenerFourth;
import com.fenvolio.myzs.observer.IListenerFourthFinish;
import com.fenvolio.myzs.observer.ListenerManagerFourth;
import com.fenvolio.myzs.observer.ListenerManagerFourthFinish;
import com.fenvolio.myzs.util.ToastUtils;

public class TestFourthActivity extends WebBaseThreeActivity implements IListenerFourth, IListenerFourthFinish{


    /**
     * ceng is assigned in the constructor, so it is already 4 when the base class's onCreate runs.
     */
    public TestFourthActivity(){
        ceng=4; 
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both clients are installed after the base setup in super.onCreate.
        setWebClient(new LevelWebChromeClient(), new LevelWebViewClient());

        // The reload listener is registered only if the base setup has not already started
        // finishing this screen; the finish listener is registered either way.
        if (!isFinishing()) {
            ListenerManagerFourth.getInstance().registerListtener(this);
        }

        ListenerManagerFourthFinish.getInstance().registerListtener(this);
    }

    @Override
    protected void onDestroy() {
        // The managers drop this screen, so later broadcasts reach live screens only.
        ListenerManagerFourth.getInstance().unRegisterListener(this);
        ListenerManagerFourthFinish.getInstance().unRegisterListener(this);
        super.onDestroy();
    }
    

    private class LevelWebChromeClient extends WebBaseWebChromeClient {
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }

    public class LevelWebViewClient extends WebBaseWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL here; the keyboard is closed
            // first, and TestFiveActivity receives the URL as its "URL" extra.
            if (WebPageJumpStrategy.FIVEStrategy(url)) {
                closeKeyboard();
                Intent intent = new Intent(TestFourthActivity.this, TestFiveActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                return true;
            }
            // All other URLs get the base class's handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    
    private void closeKeyboard() {
        //关闭软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void notifyAllActivity(String result) {
        // Without webLayout there is nothing to reload, so only a toast is shown.
        if (webLayout==null){
            ToastUtils.showToastBottomShort(TestFourthActivity.this,"webLayout空了");
        }else {
            // A screen that is already finishing skips the reload.
            if (!isFinishing()) {
                webLayout.getWebView().reload();
            }
        }
        
    }


    @Override
    public void fourtfinish(String url) {
        finish();
    }
}
