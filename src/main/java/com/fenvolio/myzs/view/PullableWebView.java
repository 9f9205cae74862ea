/*
 * Web view with JavaScript, DOM and database storage enabled that tells a pull-to-refresh
 * container when it may be pulled. canPullDown and canPullUp combine a flag set through the
 * setters with the current scroll position. Pulling down is allowed by default, but only at the
 * top; pulling up is off by default. The back key steps back through history when it can, and long
 * presses are consumed.
 */
package com.fenvolio.myzs.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewDebug;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvolio.myzs.util.NetUtils;

public class PullableWebView extends WebView implements Pullable {
	private boolean mCanPullDown = true;
	private boolean mCanPullUp = false;

	public PullableWebView(Context context) {
		super(context);
		initView(context);
	}

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 打开数据库本地存储权限
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

		// 打开地理定位权限
		settings.setGeolocationEnabled(true);

		settings.setDomStorageEnabled(true);
		// 设置是否允许密码存储
		settings.setSavePassword(true);
		// 设置是否允许表单数据存储 // 默认是
		settings.setSaveFormData(true);

		// The cache mode is chosen once from connectivity at construction;
		// MyWebViewLayout.onNetChanged changes it later.
		if (NetUtils.getInstance().checkNetWork()) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}

		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Returning false when there is no history lets the back key reach the activity.
				if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
					if (canGoBack()) {
						goBack();
						return true;
					}
				}
				return false;
			}
		});
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning true marks every long press as handled by this listener.
				return true;
			}
		});
		requestFocus(View.FOCUS_DOWN);
	}

	@Override
	@ViewDebug.ExportedProperty(category = "webview")
	public String getUrl() {
		// Concatenation turns a null URL into the text "null", so callers never receive null.
		return "" + super.getUrl();
	}

	@Override
	public boolean canPullDown() {
		// canPullDown为false，不能下拉
		if (!mCanPullDown) {
			return false;
		}

		// 滑到webView的顶部了
		if (this.getScrollY() == 0)
			return true;
		else
			return false;
	}

	/**
	 * The bottom counts as reached when the scroll offset reaches the scaled content height minus
	 * the view height. For example, content of 2000 at scale 1.5 in an 800-pixel view gives 3000 -
	 * 800, so pulling up needs a scrollY of at least 2200.
	 */
	@Override
	public boolean canPullUp() {

		// canPullUp为false，不能上拉
		if (!mCanPullUp) {
			return false;
		}

		// 滑到底部了
		return this.getScrollY() >= (this.getContentHeight() * this.getScale() - this.getMeasuredHeight());
	}

	public void setCanPullDown(boolean canPullDown) {
		mCanPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		mCanPullUp = canPullUp;
	}
}
