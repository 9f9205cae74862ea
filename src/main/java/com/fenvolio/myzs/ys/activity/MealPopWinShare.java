/*
 * Shows a drop-down popup with four option rows; tapping a row closes it and shows a toast naming
 * that option. The constructor inflates config_meal_popwin_share, sizes and styles the window and
 * wires the rows, and showPopupWindow toggles it under an anchor view.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvolio.myzs.R;

/*
弹出选择选项框
 */
public class MealPopWinShare extends PopupWindow {
    private Context context;
    public MealPopWinShare(Activity context){

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        conentView = inflater.inflate(R.layout.config_meal_popwin_share, null);

        // Screen width in pixels; the popup takes half of it minus 100, e.g. 1080 gives 440.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w /2 - 100);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable and outside-touchable, with the background drawable set below, let the back
        // key or a tap outside close the window.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
         //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);

        LinearLayout dxLayout = conentView.findViewById(R.id.meal_pop_dx);
        LinearLayout ztLayout = conentView.findViewById(R.id.meal_pop_zt);
        LinearLayout wyLayout = conentView.findViewById(R.id.meal_pop_wy);
        LinearLayout jeLayout = conentView.findViewById(R.id.meal_pop_je);

        dxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row dismisses first, then toasts its label through the Activity passed in.
                dismiss();
                Toast.makeText(context,"单项",Toast.LENGTH_SHORT).show();
            }
        });
        ztLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Toast.makeText(context,"整体",Toast.LENGTH_SHORT).show();
            }
        });
        wyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Toast.makeText(context,"无忧",Toast.LENGTH_SHORT).show();
            }
        });
        jeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Toast.makeText(context,"金额",Toast.LENGTH_SHORT).show();
            }
        });
    }
    private View conentView;

    public void showPopupWindow(View parent) {

        // Toggle: a call while showing closes it. The x offset is half the anchor's layout-params
        // width, e.g. 200 gives 100 px, with 18 px down; MATCH_PARENT (-1) or WRAP_CONTENT (-2)
        // gives 0 or -1.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);
        } else {
            this.dismiss();
        }
    }

}
