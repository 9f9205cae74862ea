/*
 * Shows the Home web page as item 0 of MainActivity's tabs and starts loading it as soon as the
 * activity is created. On each resume it clears the title bar's input field. When a pending
 * message is stored in settings, it hands that message to the page's $.Raw.CallBack with code 400
 * and then clears it. It also reloads on ListenerManagerOne broadcasts and forwards JavaScript
 * callbacks with code 10 to mHandler.
 */
package com.fenvolio.myzs.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenvolio.myzs.activity.MainActivity;
import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.observer.IListenerOne;
import com.fenvolio.myzs.observer.ListenerManagerOne;
import com.fenvolio.myzs.util.CommonUtil;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.util.ToastUtils;

import java.util.ArrayList;

/**
 * 首
 *
 */

public class HomeFragment extends BaseFragment implements IListenerOne {
    ArrayList<String> rs;

    public HomeFragment() {
        ceng = 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        url = "https://portal.example/Home";

        webLayout.setWebClient(new BaseWebChromeClient(), new MyWebViewClient());
        // Unlike the other tab fragments, this one starts loading its page itself.
        webLayout.loadUrl(url);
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

        // JS code 10 is sent through mHandler with content as obj.
        if (code == 10) {
            android.os.Message msg = mHandler.obtainMessage();
            msg.obj = content;
            msg.what = 10;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onHandlerBack(android.os.Message msg) {
        // Null messages are dropped before they reach the base class.
        if (msg != null) {
            super.onHandlerBack(msg);
        }
    }

    @Override
    public void notifyAllActivity(String message) {
        if (webLayout == null) {
            ToastUtils.showToastBottomShort(this.getActivity(), "webLayout空了");
            return;
        }
        webLayout.getWebView().reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        titleBar.input.setText("");

        String pendingMessage = CommonUtil.getSettingNote(MYZSApplication.getInstance(), "jsonMsg", "jsonMsgdata");
        if (StringUtils.isNotEmpty(pendingMessage)) {

            // Escape for the single-quoted JavaScript string literal
            String escaped = pendingMessage.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Backslashes are doubled before quotes are escaped; in the other order the backslash
            // added for each quote would be doubled too. Example: a'b\c becomes a'b\\c, then
            // a\'b\\c, giving javascript:$.Raw.CallBack(400,'a\'b\\c').
            webLayout.loadUrl("javascript:" + "$.Raw.CallBack(400,'" + escaped + "'" + ")");

            // Cleared after the call is handed to the WebView, so the next onResume doesn't send
            // the same message again.
            CommonUtil.clear(MYZSApplication.getInstance(), "jsonMsg", "jsonMsgdata");

        }

    }

    private class MyWebViewClient extends BaseWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A link to this page switches MainActivity to item 0 and is not loaded in the
            // WebView.
            if (url.equalsIgnoreCase("https://portal.example/Home")) {
                ((MainActivity) HomeFragment.this.getActivity()).showCurrentItem(0);

                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }


    }
}
