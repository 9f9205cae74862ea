/*
 * Shows the CK web page in a tab of MainActivity, reloads it on each ListenerManagerOne broadcast,
 * and clears the title bar's input2 field every time it resumes. JavaScript callbacks with code 10
 * are queued on mHandler as messages carrying the callback's content.
 */
package com.fenvolio.myzs.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenvolio.myzs.activity.MainActivity;
import com.fenvolio.myzs.observer.IListenerOne;
import com.fenvolio.myzs.observer.ListenerManagerOne;
import com.fenvolio.myzs.util.ToastUtils;

/**
 * 约控
 *
 */
public class ControlFragment extends BaseFragment implements IListenerOne {

    public ControlFragment() {
        ceng = 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        url = "https://portal.example/CK";

        webLayout.setWebClient(new BaseWebChromeClient(), new MyWebViewClient());
        // Paired with the unregistration in onDestroy, so broadcasts stop reaching this fragment
        // once it is destroyed.
        ListenerManagerOne.getInstance().registerListtener(this);
    }

    @Override
    public void onDestroy() {
        ListenerManagerOne.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onJsBack(int code, String content) {
        super.onJsBack(code, content);

        // JS code 10 is sent through mHandler with content as obj, so onHandlerBack handles it
        // on the handler's thread.
        if (code == 10) {
            android.os.Message msg = mHandler.obtainMessage();
            msg.obj = content;
            msg.what = 10;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onHandlerBack(android.os.Message msg) {
        super.onHandlerBack(msg);
        // The switch has no cases, so every message, what 10 included, gets only the base class's
        // handling.
        switch (msg.what) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        titleBar.input2.setText("");
    }

    @Override
    public void notifyAllActivity(String message) {
        if (webLayout == null) {
            ToastUtils.showToastBottomShort(this.getActivity(), "webLayout空了");
            return;
        }
        webLayout.getWebView().reload();
    }

    private class MyWebViewClient extends BaseWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Matching is case-sensitive here, unlike the other tabs. An exact match switches
            // MainActivity to item 1 and consumes the load; anything else goes to the base client.
            if (url.equals("https://portal.example/CK")) {
                ((MainActivity) ControlFragment.this.getActivity()).showCurrentItem(1);

                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }



    }
}
