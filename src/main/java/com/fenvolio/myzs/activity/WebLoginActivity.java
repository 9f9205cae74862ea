/*
 * Opens a fixed About page in the shared web screen. onCreate overwrites the URL extra before the
 * base class runs, so any URL from the caller is replaced, then installs a web view client whose
 * overrides only defer to the base client, with no chrome client.
 */
package com.fenvolio.myzs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

public class WebLoginActivity extends WebBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        intent.putExtra("URL", "https://portal.example/Account/About");
        setIntent(intent);
        super.onCreate(savedInstanceState);
        setWebClient(null, new WebSecondLevelWebViewClient());
    }


    @Override
    protected void onHandlerBack(Message msg) {
        super.onHandlerBack(msg);
    }

    public class WebSecondLevelWebViewClient extends WebBaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }
}
