/*
 * Lists branch maps as single text rows, each showing its Name value. The row layout's root must
 * itself be a TextView, because getView casts the inflated view directly. Recycled rows are reused
 * without a holder, since only that one text is set.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvolio.myzs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per branch, showing its Name. Row 0 is the head office, which the callers treat as
 * all shops.
 */
public class PopWindowAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, Object>> list;

    public PopWindowAdapter(Context context,ArrayList<HashMap<String, Object>> list){
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when none is recycled, but the name is set on every call.
        if(view==null){
            view = View.inflate(context, R.layout.config_pop_list_item,null);
        }
        ((TextView) view).setText(list.get(i).get("Name").toString());
        return view;
    }
}
