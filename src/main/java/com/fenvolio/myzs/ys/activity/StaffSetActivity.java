package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvolio.myzs.R;

/**
 * Staff menu with two entries, staff data and departments. The header's left image closes it.
 */
public class StaffSetActivity extends BaseysAbstractActivity implements View.OnClickListener
{
    public HeaderysTitleLayout titleLayout;
    public RelativeLayout staffdatalayout, staffmanagelayout;

    @Override protected void setLayoutView()
    {
        setContentView(R.layout.config_staff_set);
    }

    @Override protected void findViews()
    {
        titleLayout = (HeaderysTitleLayout)findViewById(R.id.title_bar_staff_set);
        staffdatalayout = (RelativeLayout)findViewById(R.id.staff_data_layout);
        staffmanagelayout = (RelativeLayout)findViewById(R.id.staff_manage_layout);
    }

    @Override protected void setupViews(Bundle savedInstanceState)
    {
        titleLayout.setTitle("员工管理");
        titleLayout.setTitleGravity(Gravity.CENTER);
    }

    @Override protected void setListener()
    {
        titleLayout.setHeaderOnClickListener(this);
        staffdatalayout.setOnClickListener(this);
        staffmanagelayout.setOnClickListener(this);
    }

    @Override protected void fetchData()
    {

    }

    @Override public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.staff_data_layout:
                startActivity(new Intent(this, StaffDataActivity.class));
                break;
            case R.id.staff_manage_layout:
                startActivity(new Intent(this, StaffManageActivity.class));
                break;
        }
    }

}
