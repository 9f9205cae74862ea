/*
 * Adapts a list of maps to one-name rows with an optional checkbox; it is the shared base of
 * several pick lists that differ only in the key they show. Check state lives in the caller's
 * SparseBooleanArray, held by reference. The caller changes entries there and then notifies the
 * adapter, because getView only reads the array and never writes it. Rows are recycled through a
 * ViewHolder.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One cell per map, showing the value under key, with a checkbox shown in edit mode and checked
 * from the caller's stateCheckedMap by position.
 */
public class CheckNameAdapter extends BaseAdapter {
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    private boolean isShowCheckBox = false;
    /**
     * Positions with no entry read as false, so they show unchecked.
     */
    private SparseBooleanArray stateCheckedMap;
    /**
     * The map key whose value is shown. Every map needs a non-null value under it, since getView
     * calls toString on it.
     */
    private String key;

    public CheckNameAdapter(ArrayList<HashMap<String, Object>> lists, Context context, SparseBooleanArray stateCheckedMap, String key) {
        this.lists = lists;
        this.context = context;
        this.stateCheckedMap = stateCheckedMap;
        this.key = key;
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
        // The id is the position, so ids move whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.config_check_name_item, null);
            holder.name = (TextView) view.findViewById(R.id.check_name);
            holder.choiceno = (CheckBox) view.findViewById(R.id.check_choiceno);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Visibility and check state are set on every bind, because a recycled row still carries
        // the state of the position it showed before.
        holder.choiceno.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
        holder.choiceno.setChecked(stateCheckedMap.get(i));
        holder.name.setText(lists.get(i).get(key).toString());
        return view;
    }

    public class ViewHolder {
        public TextView name;
        public CheckBox choiceno;
    }

    /**
     * Only rows bound after this call change; rows already on screen keep their look until the
     * adapter is notified.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }
}
