/*
 * Keeps a RadioGroup in step with a ViewPager. When a page is selected, the group's child at the
 * same index is checked, if that child is a RadioButton. Scroll progress and scroll state changes
 * are ignored.
 */
package com.fenvolio.myzs.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * viewpager滑动监听器
 */

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private RadioGroup radioGroup;  //用于包含RadioButton的容器
    public MyOnPageChangeListener(RadioGroup radioGroup){
        this.radioGroup = radioGroup;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //当页面选中的时候，则把对应的RadioButton设置为选中状态
        if (radioGroup != null) {
            // This relies on the children being in page order. getChildAt returns null for an
            // index outside the group, the instanceof test then fails, and nothing is checked.
            View child = radioGroup.getChildAt(position);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(true);//将该RadioButton设置为被选中状态
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
