/*
 * Binds each HashMap in lists to a bill_storage_item row, showing a bill's number, time, amount,
 * warehouse and managers. getView inflates a row only when none is offered for reuse, caches its
 * text views in a ViewHolder stored as the view's tag, and otherwise rebinds the recycled row.
 * DocumentStatus picks which of two state views is visible. The list is held by reference, so the
 * caller's edits appear once the widget asks for rows again.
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

public class BillStorageAdapter extends BaseAdapter {
    /**
     * Every map must hold non-null DocumentStatus, SystemDocumentNumber, DocumentTime,
     * TotalAmount, HappenHouse and Managers values, since getView calls toString on each.
     */
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    /**
     * Overwritten on each getView call, so after binding they point at the views of the last row
     * bound, not at any one row.
     */
    TextView bill_state,bill_state_zf;
    public BillStorageAdapter(ArrayList<HashMap<String, Object>> lists,Context context) {
        super();
        this.lists = lists;
        this.context = context;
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
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.bill_storage_item, null);
            holder.SystemDocumentNumber = (TextView) view.findViewById(R.id.bill_number);
            holder.DocumentTime = (TextView) view.findViewById(R.id.bill_time);
            holder.TotalAmount = (TextView) view.findViewById(R.id.bill_money);
            holder.HappenHouse = (TextView) view.findViewById(R.id.bill_warehouse);
            holder.Managers = (TextView) view.findViewById(R.id.bill_managers);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // state views of the row being bound, recycled rows included
        bill_state = (TextView) view.findViewById(R.id.bill_state);
        bill_state_zf = (TextView) view.findViewById(R.id.bill_state_zf);

        // A status of "0" shows bill_state_zf and hides bill_state, "1" does the reverse; any
        // other value leaves both as the row had them, which on a recycled row means an earlier
        // bill's state.
        if(lists.get(i).get("DocumentStatus").toString().equals("0")){
            bill_state.setVisibility(View.GONE);
            bill_state_zf.setVisibility(View.VISIBLE);
        }else if(lists.get(i).get("DocumentStatus").toString().equals("1")){
            bill_state.setVisibility(View.VISIBLE);
            bill_state_zf.setVisibility(View.GONE);
        }

        holder.SystemDocumentNumber.setText(lists.get(i).get("SystemDocumentNumber").toString());
        holder.DocumentTime.setText(lists.get(i).get("DocumentTime").toString());
        holder.TotalAmount.setText(lists.get(i).get("TotalAmount").toString());
        holder.HappenHouse.setText(lists.get(i).get("HappenHouse").toString());
        holder.Managers.setText(lists.get(i).get("Managers").toString());
        return view;
    }

    class ViewHolder{
        TextView SystemDocumentNumber,DocumentTime,TotalAmount,HappenHouse,Managers;
    }
}
