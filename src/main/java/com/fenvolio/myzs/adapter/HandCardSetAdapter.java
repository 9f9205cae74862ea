/*
 * Lists hand card entries with a Name, a gender label and a HandCateroryName, each row carrying a
 * checkbox. One flag shows or hides the checkbox on all rows, and the checked state is read by
 * position from a SparseBooleanArray the caller provides. getView puts the current holder in a
 * field before showAndHideCheckBox reads it, so that order must hold.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HandCardSetAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument; the empty list only exists until construction
     * finishes.
     */
    ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    Context context;
    /**
     * Holder of the row currently being bound, read by showAndHideCheckBox.
     */
    ViewHolder holder;
    private boolean isShowCheckBox = false;
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();

    public HandCardSetAdapter(ArrayList<HashMap<String, Object>> lists,Context context,SparseBooleanArray stateCheckedMap){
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.config_hand_card_set_item,null);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Looked up on every call, also for recycled rows, since a new holder starts with no
        // views.
        holder.num = (TextView) view.findViewById(R.id.card_set_num);
        holder.sex = (TextView) view.findViewById(R.id.card_set_sex);
        holder.name = (TextView) view.findViewById(R.id.card_set_name);
        holder.choiceno = (CheckBox) view.findViewById(R.id.card_set_choiceno);
        showAndHideCheckBox();
        // Positions missing from the map read as false and show unchecked.
        holder.choiceno.setChecked(stateCheckedMap.get(i));
        // Name is shown in the num view; when StringUtils.isNotEmpty rejects it the view is
        // cleared so a recycled row drops the old text.
        if(StringUtils.isNotEmpty(lists.get(i).get("Name").toString())){
            holder.num.setText(lists.get(i).get("Name").toString());
        }else{
            holder.num.setText("");
        }
        // Only a Gender of "1" gives the male label; any other value, including "0" or "2", gives
        // the female label.
        if(lists.get(i).get("Gender").toString().equals("1")){
            holder.sex.setText("男");
        }else{
            holder.sex.setText("女");
        }

        holder.name.setText(lists.get(i).get("HandCateroryName").toString());

        return view;
    }

    public class ViewHolder{
        public TextView num,sex,name;
        public CheckBox choiceno;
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
     * Just records the flag; each row picks it up the next time getView binds it.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }
}
