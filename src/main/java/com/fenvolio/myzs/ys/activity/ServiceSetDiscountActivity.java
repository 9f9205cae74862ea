/*
 * Shows the discount settings screen, a scroll view with a save button. Pressing save only shows a
 * "save succeeded" toast and closes the screen; no value is read or sent in this class. The
 * header's back button also just finishes.
 */
package com.fenvolio.myzs.ys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;

public class ServiceSetDiscountActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public TextView projectpreserve;
    public ScrollView projectscroll;
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_service_discount);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_service_discount);
        projectscroll=(ScrollView)findViewById(R.id.service_discount_scroll);
        projectpreserve=(TextView)findViewById(R.id.service_project_preserve);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("折扣");
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Only the scrollbar is hidden; scrolling itself still works.
        projectscroll.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        projectpreserve.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {
    }
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){

            }
            return false;
        }
    });
    @Override
    public void onClick(View v) {
        // Both cases end the activity; they differ only in whether the toast appears.
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.service_project_preserve:
                // The toast stays on screen after finish because a Toast is not tied to the
                // activity's window.
                Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
                finish();
                break;

        }
    }
}
