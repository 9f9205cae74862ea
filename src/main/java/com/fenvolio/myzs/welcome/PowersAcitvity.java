/*
 * Shows a privacy page bundled in the app's assets, in a web view with JavaScript enabled.
 */
package com.fenvolio.myzs.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolio.myzs.R;

public class PowersAcitvity extends Activity {
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_powers);
		mWebView = (WebView)findViewById(R.id.mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl("file:///android_asset/Privacy.html");
	}



}
