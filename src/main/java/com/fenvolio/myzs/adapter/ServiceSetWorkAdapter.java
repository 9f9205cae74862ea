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
 * Shows one 工序 card per map, using Name. Check state is read from the caller's
 * stateCheckedMap by position.
 */
public class ServiceSetWorkAdapter extends BaseAdapter {
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    private boolean isShowCheckBox = false;
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();

    public ServiceSetWorkAdapter(ArrayList<HashMap<String, Object>> lists,Context context,SparseBooleanArray stateCheckedMap){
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
            view = View.inflate(context, R.layout.config_service_work_item,null);
            holder.name = (TextView) view.findViewById(R.id.service_work_item_name);
            holder.choiceno = (CheckBox) view.findViewById(R.id.service_work_item_checkbox);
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
        public CheckBox choiceno;
        public TextView name;
    }

    /**
     * Rows bound after this call pick up the flag; callers notify the adapter afterwards.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }
}
