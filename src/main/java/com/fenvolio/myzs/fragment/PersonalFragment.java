/*
 * Shows the Account/Index web page as item 3 of MainActivity's tabs and reloads it whenever
 * ListenerManagerOne broadcasts.
 */
package com.fenvolio.myzs.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenvolio.myzs.activity.MainActivity;
import com.fenvolio.myzs.observer.IListenerOne;
import com.fenvolio.myzs.observer.ListenerManagerOne;
import com.fenvolio.myzs.util.ToastUtils;

/**
 * 个人中心
 *
 */
public class PersonalFragment extends BaseFragment implements IListenerOne {

    public PersonalFragment() {
        ceng = 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        url = "https://portal.example/Account/Index";

        webLayout.setWebClient(new BaseWebChromeClient(), new MyWebViewClient());
        // Paired with the unregistration in onDestroy, so broadcasts stop once the fragment is
        // destroyed.
        ListenerManagerOne.getInstance().registerListtener(this);
    }

    @Override
    public void onDestroy() {
        ListenerManagerOne.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void notifyAllActivity(String message) {
        if (webLayout == null){
            ToastUtils.showToastBottomShort(this.getActivity(), "webLayout空了");
            return;
        }
        webLayout.getWebView().reload();
    }

    private class MyWebViewClient extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A case-insensitive match on this tab's own URL switches MainActivity to item 3 and
            // returns true, so the WebView skips the load; other URLs go to the base client.
            if (url.equalsIgnoreCase("https://portal.example/Account/Index")) {
                ((MainActivity) PersonalFragment.this.getActivity()).showCurrentItem(3);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
