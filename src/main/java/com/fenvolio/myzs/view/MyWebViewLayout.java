/*
 * Wraps a pull-to-refresh web view and a loading overlay, both inflated from one layout, into a
 * single frame. Every constructor runs initView first because all other methods use the views it
 * looks up. startUrl loads a page, then either shows the overlay through startLoading or reveals
 * the content through stopLoading. Pulling down calls onRefresh, which reloads only when NetUtils
 * reports a connection. Callers can replace the refresh listener and the web clients, and
 * onNetChanged switches the cache mode between network and cache-only.
 */
package com.fenvolio.myzs.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.MyToast;
import com.fenvolio.myzs.util.NetUtils;

public class MyWebViewLayout extends FrameLayout implements OnRefreshListener {
    private PullToRefreshLayout refreshView;
    private PullableWebView webView;

    private FrameLayout refreshLayout;

    // loading动画
    private FrameLayout loadingLayout;
    // 动画背景
    private ImageView img;
    private AnimationDrawable animationDrawable;

    /**
     * Holds the last address given to startUrl and is read only there; getUrl asks the web view
     * for its current page instead.
     */
    private String mUrl;

    public MyWebViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public MyWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and attached by addView at the end, so the layout root becomes
        // this frame's child.
        View view = View.inflate(context, R.layout.refresh_webview, null);

        loadingLayout = (FrameLayout) view.findViewById(R.id.loading_layout);
        refreshLayout = (FrameLayout) view.findViewById(R.id.refresh_layout);

        refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // By default this wrapper handles its own pulls; setOnRefreshListener replaces it, after
        // which onRefresh and onLoadMore here stop running.
        refreshView.setOnRefreshListener(this);
        webView = (PullableWebView) view.findViewById(R.id.webview);
        img = (ImageView) view.findViewById(R.id.loading_img);
        img.setBackgroundResource(R.drawable.loading_round);
        // The drawable is read back from the background just set, so the cast holds only if
        // loading_round is a frame animation.
        animationDrawable = (AnimationDrawable) img.getBackground();

        addView(view);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshView.setOnRefreshListener(onRefreshListener);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Offline, only a no-network toast is shown and nothing reloads.
        if (NetUtils.getInstance().checkNetWork()) {
            webView.reload();
        } else {
            MyToast.getInstance().showText("没有网络连接", Toast.LENGTH_SHORT);
        }
        // The indicator is finished at once in both branches rather than when the reload
        // completes.
        if (null != pullToRefreshLayout) {
            pullToRefreshLayout.refreshFinish(0);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up loading does nothing here, so the pull-up is ended at once.
        pullToRefreshLayout.refreshFinish(0);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void startUrl(final String url) {
        mUrl=url;
        loadUrl(url);
        // 第一页，停止loading
        if ("https://portal.example/Home".equalsIgnoreCase(mUrl)) {
            stopLoading();
        }else{
            startLoading();
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * 启动网页载入状态
     */
    public void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.INVISIBLE);

        // The frame animation starts 50 ms later on a Handler bound to the calling thread's
        // looper, so this must run on a thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                animationDrawable.start();
            }
        }, 50L);

    }

    /**
     * 关闭网页载入状态
     */
    public void stopLoading() {
        // If the animation is not running, the overlay is swapped out at once with no fade.
        if (!animationDrawable.isRunning()) {
            refreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);

        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out_loading);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loadingLayout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            });
            // The content becomes visible before the fade, so it shows through as the overlay
            // fades out. The overlay is removed and the frames stopped only when the fade ends.
            refreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.startAnimation(animation);
        }
    }

    public void setCanPullDown(boolean canPullDown) {
        webView.setCanPullDown(canPullDown);
    }

    public void setCanPullUp(boolean canPullUp) {
        webView.setCanPullUp(canPullUp);
    }

    public WebView getWebView() {
        return webView;
    }

    public PullToRefreshLayout getRefreshLayout() {
        return refreshView;
    }

    public void setWebClient(WebChromeClient chromeClient, WebViewClient viewClient) {
        if (null != chromeClient) {
            webView.setWebChromeClient(chromeClient);
        }
        if (null != viewClient) {
            webView.setWebViewClient(viewClient);
        }
    }

    /**
     * Cache-only lets pages come from WebView's cache while offline. The default mode goes to the
     * network when the cache has no valid copy.
     */
    public void onNetChanged(boolean connected) {
        if (connected) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
    }
}
