/*
 * Menu for hand cards with two rows: one opens the hand card types screen and the other the hand
 * card settings screen. The header's back image closes it. All clicks go through the single
 * onClick switch, and fetchData loads nothing.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvolio.myzs.R;

public class HandCardActivity extends BaseysAbstractActivity implements View.OnClickListener
{
    public HeaderysTitleLayout titleLayout;
    public RelativeLayout hamdtypelayout;

    public RelativeLayout hamdsetlayout;

    @Override protected void setLayoutView()
    {
        setContentView(R.layout.config_hand_card);
    }

    @Override protected void findViews()
    {
        titleLayout = (HeaderysTitleLayout)findViewById(R.id.title_bar_config_hand);

        hamdtypelayout = (RelativeLayout)findViewById(R.id.hamd_type_layout);

        hamdsetlayout = (RelativeLayout)findViewById(R.id.hamd_set_layout);
    }

    @Override protected void setupViews(Bundle savedInstanceState)
    {
        titleLayout.setTitle("手牌管理");
        titleLayout.setTitleGravity(Gravity.CENTER);

    }

    @Override protected void setListener()
    {
        titleLayout.setHeaderOnClickListener(this);
        hamdtypelayout.setOnClickListener(this);
        hamdsetlayout.setOnClickListener(this);

    }

    @Override protected void fetchData()
    {

    }

    @Override public void onClick(View v)
    {
        switch (v.getId()) {
            // Back image in the header closes the screen.
            case R.id.left_image_one_nclick:
                finish();
                break;

            // Type row opens the hand card type list.
            case R.id.hamd_type_layout:

                startActivity(new Intent(this,HandCardTypeActivity.class));

                break;

            // Settings row opens the hand card settings screen.
            case R.id.hamd_set_layout:

                startActivity(new Intent(this,HandCardSetActivity.class));

                break;

        }
    }

}
