package com.fenvolio.myzs.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.view.HeaderTitleLayout;
import com.fenvolio.myzs.view.MyWebViewLayout;

/**
 * Base of the stand-alone screens: onCreate shows the title bar over the web layout and calls
 * initView, which subclasses extend after calling super.
 */
public class BaseActivity extends Activity {

    /**
     * The page of the screen opened last; the title bar reads it.
     */
    public static String url;

    public HeaderTitleLayout titleBar;
    public MyWebViewLayout webLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_center);
        initView();
    }

    public void initView() {
        titleBar = (HeaderTitleLayout) findViewById(R.id.title_bar);
        webLayout = (MyWebViewLayout) findViewById(R.id.web_layout);
    }
}
