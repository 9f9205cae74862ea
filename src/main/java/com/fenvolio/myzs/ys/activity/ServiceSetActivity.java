/*
 * Shows the service settings menu. The header's back button finishes the screen, and each of the
 * three rows (work, sort and project) starts its own settings activity without asking for a
 * result.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvolio.myzs.R;

public class ServiceSetActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public RelativeLayout servicework,servicesort,serviceproject;
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_service_set);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_service_set);
        servicework=(RelativeLayout)findViewById(R.id.service_work_layout);
        servicesort=(RelativeLayout)findViewById(R.id.service_sort_layout);
        serviceproject=(RelativeLayout)findViewById(R.id.service_project_layout);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("服务设置");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        servicework.setOnClickListener(this);
        servicesort.setOnClickListener(this);
        serviceproject.setOnClickListener(this);
    }

    /**
     * Nothing is loaded here; the menu is built entirely from the layout.
     */
    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        // Targets open with startActivity, so this menu stays on the back stack and the user comes
        // back to it when they finish.
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.service_work_layout:
                startActivity(new Intent(this,ServiceSetWorkActivity.class));
                break;
            case R.id.service_sort_layout:
                startActivity(new Intent(this,ServiceSetSortActivity.class));
                break;
            case R.id.service_project_layout:
                startActivity(new Intent(this,ServiceSetProjectActivity.class));
                break;

        }
    }
    
}
