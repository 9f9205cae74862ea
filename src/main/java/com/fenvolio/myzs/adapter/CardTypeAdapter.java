/*
 * Shows card types as coloured rows with a name, a validity period in days and a checkbox. The
 * checkbox is shown or hidden for all rows by one flag set through setShowCheckBox, and its
 * checked state comes from a SparseBooleanArray keyed by position that the caller supplies and
 * keeps. getView stores the current row's holder in a field, which showAndHideCheckBox then reads,
 * so the two must run in that order.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolio.myzs.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CardTypeAdapter extends BaseAdapter {
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    /**
     * Shared between getView and showAndHideCheckBox; it always holds the holder of the row being
     * bound.
     */
    ViewHolder holder;
    private boolean isShowCheckBox = false;
    /**
     * The initial empty array is replaced by the constructor argument, so checks are read from the
     * caller's map by list position, not by item.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();

    public CardTypeAdapter(ArrayList<HashMap<String, Object>> lists,Context context,SparseBooleanArray stateCheckedMap){
        super();
        this.lists = lists;
        this.context = context;
        this.stateCheckedMap = stateCheckedMap;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.config_card_type_item,null);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // These lookups run on every call, also for recycled rows; a freshly created holder has no
        // views until here.
        holder.cardlayout = (RelativeLayout) view.findViewById(R.id.card_type_layout);
        holder.name = (TextView) view.findViewById(R.id.card_type_name);
        holder.choiceno = (CheckBox) view.findViewById(R.id.card_type_choice_img);
        holder.time = (TextView) view.findViewById(R.id.card_type_time);

        // Must follow the lookups above, because it reads holder.choiceno through the shared
        // field.
        showAndHideCheckBox();
        // SparseBooleanArray.get returns false for positions never stored, so such rows show
        // unchecked.
        holder.choiceno.setChecked(stateCheckedMap.get(i));

        // Backgrounds cycle through six drawables by position: row 7 gives 7 % 6 = 1, blue; row 12
        // gives 0, green.
        switch (i%6){
            case 0:
                setColors(holder.cardlayout,R.drawable.shape_layout_green);
                break;
            case 1:
                setColors(holder.cardlayout,R.drawable.shape_layout_blue);
                break;
            case 2:
                setColors(holder.cardlayout,R.drawable.shape_layout_pink);
                break;
            case 3:
                setColors(holder.cardlayout,R.drawable.shape_layout_yellow);
                break;
            case 4:
                setColors(holder.cardlayout,R.drawable.shape_layout_green2);
                break;
            case 5:
                setColors(holder.cardlayout,R.drawable.shape_layout_pink2);
                break;
        }

        holder.name.setText(lists.get(i).get("Name").toString());
        // ExpDateSpan is placed between a validity label and a day unit, so a value of 30 shows as
        // the label, 30, then the unit.
        holder.time.setText("有效期："+lists.get(i).get("ExpDateSpan").toString()+"天");
        return view;
    }
    public void setColors(View view,int background){
        view.setBackgroundDrawable(context.getResources().getDrawable(background));
    }
    public class ViewHolder{
        public RelativeLayout cardlayout;
        public CheckBox choiceno;
        public TextView name,time;
    }


    private void showAndHideCheckBox() {
        if (isShowCheckBox) {
            holder.choiceno.setVisibility(View.VISIBLE);
        } else {
            holder.choiceno.setVisibility(View.GONE);
        }
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * Only stores the flag; rows change visibility when getView runs for them again.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }
}
