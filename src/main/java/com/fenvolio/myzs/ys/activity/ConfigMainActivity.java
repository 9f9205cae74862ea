package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvolio.myzs.R;

/**
 * Configuration menu. Each row opens its own settings screen, and the header's left image closes
 * this one.
 */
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

        // INVISIBLE keeps the row's space in the layout but hides it, and hidden views receive no
        // taps.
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

    @Override protected void fetchData()
    {

    }

    @Override public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;

            case R.id.system_set_layout:

                // IsDisplay must already be set before this tap, since equals() is called on it.
                // "0" blocks access to system settings.
                if (Constant.IsDisplay.equals("0")) {
                    Toast.makeText(this,"您没有此项权限!",Toast.LENGTH_SHORT).show();

                } else {
                    Intent givemdc5 = new Intent(this, SystemSetActivity.class);

                    startActivity(givemdc5);
                }

                break;

            case R.id.water_card_layout:
                Intent givemdc1 = new Intent(this, WaterCardActivity.class);

                startActivity(givemdc1);

                break;

            case R.id.hand_card_layout:
                Intent givemdc2 = new Intent(this, HandCardActivity.class);

                startActivity(givemdc2);

                break;

            case R.id.staff_set_layout:
                Intent givemdc3 = new Intent(this, StaffSetActivity.class);

                startActivity(givemdc3);

                break;

            case R.id.card_type_layout:

                Intent givemdc4 = new Intent(this, CardTypeActivity.class);

                startActivity(givemdc4);

                break;

            case R.id.service_set_layout:

                Intent givemdc6 = new Intent(this,ServiceSetActivity.class);

                startActivity(givemdc6);

                break;

            case R.id.meal_set_layout:

                Intent givemdc8 = new Intent(this,MealSetActivity.class);

                startActivity(givemdc8);

                break;

        }
    }

}
