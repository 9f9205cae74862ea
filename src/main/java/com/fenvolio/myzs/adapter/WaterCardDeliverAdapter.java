package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolio.myzs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per branch, showing Name and a checkbox whose state is read from the caller's
 * stateCheckedMap by position. Checkboxes show from the start, since ticking rows is this list's
 * only use.
 */
public class WaterCardDeliverAdapter extends BaseAdapter {
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    private boolean isShowCheckBox = true;
    private SparseBooleanArray stateCheckedMap;

    public WaterCardDeliverAdapter(ArrayList<HashMap<String, Object>> lists,Context context,SparseBooleanArray stateCheckedMap){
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
        ViewHolder holder;
        if(view==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.config_water_deliver_item,null);
            holder.name = (TextView) view.findViewById(R.id.deliver_item_name);
            holder.choiceno = (CheckBox) view.findViewById(R.id.deliver_item_choiceno);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.choiceno.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
        holder.choiceno.setChecked(stateCheckedMap.get(i));
        holder.name.setText(lists.get(i).get("Name").toString());
        return view;
    }

    public class ViewHolder{
        public TextView name;
        public CheckBox choiceno;
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }
}
