package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvolio.myzs.R;

public class ConfigMainActivity extends BaseysAbstractActivity implements View.OnClickListener
{
    private HeaderysTitleLayout titleLayout;

    private LinearLayout systemsetlayout;

    private LinearLayout watercardlayout;

    private LinearLayout handcardlayout;

    private LinearLayout staffsetlayout;

    private LinearLayout cardtypelayout;

    private LinearLayout servicesetlayout;

    private LinearLayout shopsetlayout;

    private LinearLayout mealsetlayout;

    @Override protected void setLayoutView()
    {
        setContentView(R.layout.config_main);
    }

    @Override protected void findViews()
    {
        titleLayout = (HeaderysTitleLayout)findViewById(R.id.title_bar_config_main);

        systemsetlayout = (LinearLayout)findViewById(R.id.system_set_layout);

        watercardlayout = (LinearLayout)findViewById(R.id.water_card_layout);

        handcardlayout = (LinearLayout)findViewById(R.id.hand_card_layout);

        staffsetlayout = (LinearLayout)findViewById(R.id.staff_set_layout);

        cardtypelayout = (LinearLayout)findViewById(R.id.card_type_layout);

        servicesetlayout = (LinearLayout)findViewById(R.id.service_set_layout);

        shopsetlayout = (LinearLayout)findViewById(R.id.shop_set_layout);

        // The shop row keeps its space in the layout but is not drawn, and an invisible view
        // receives no taps, so the listener set on it never fires.
        shopsetlayout.setVisibility(View.INVISIBLE);

        mealsetlayout = (LinearLayout)findViewById(R.id.meal_set_layout);

    }

    @Override protected void setupViews(Bundle savedInstanceState)
    {
        titleLayout.setTitle("管理助手");
        titleLayout.setTitleGravity(Gravity.CENTER);

    }

    @Override protected void setListener()
    {

        titleLayout.setHeaderOnClickListener(this);
        systemsetlayout.setOnClickListener(this);
        watercardlayout.setOnClickListener(this);
        handcardlayout.setOnClickListener(this);
        staffsetlayout.setOnClickListener(this);
        cardtypelayout.setOnClickListener(this);
        servicesetlayout.setOnClickListener(this);
        shopsetlayout.setOnClickListener(this);
        mealsetlayout.setOnClickListener(this);

    }

    /**
     * Nothing is loaded; the screen has only fixed rows.
     */
    @Override protected void fetchData()
    {

    }

    @Override public void onClick(View v)
    {
        switch (v.getId()) {
            // Back image in the title bar.
            case R.id.left_image_one_nclick:
                finish();
                break;

            case R.id.system_set_layout:

                // Precondition: Constant.IsDisplay must be set before this row is tapped; "0"
                // shows a no-permission toast in place of opening the screen, any other value
                // opens it.
                if (Constant.IsDisplay.equals("0")) {
                    Toast.makeText(this,"您没有此项权限!",Toast.LENGTH_SHORT).show();

                } else {
                    startActivity(new Intent(this, SystemSetActivity.class));
                }

                break;

            case R.id.water_card_layout:
                startActivity(new Intent(this, WaterCardActivity.class));

                break;

            case R.id.hand_card_layout:
                startActivity(new Intent(this, HandCardActivity.class));

                break;

            case R.id.staff_set_layout:
                startActivity(new Intent(this, StaffSetActivity.class));

                break;

            case R.id.card_type_layout:

                startActivity(new Intent(this, CardTypeActivity.class));

                break;

            case R.id.service_set_layout:

                startActivity(new Intent(this,ServiceSetActivity.class));

                break;

            case R.id.meal_set_layout:

                startActivity(new Intent(this,MealSetActivity.class));

                break;

        }
    }

}
