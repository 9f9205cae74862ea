/*
 * Binds each HashMap in lists to a bill_storage_item3 row showing a bill's number, time, warehouse
 * and the DealMemo text, with no amount column. A ViewHolder stored as the view's tag lets
 * recycled rows skip the text view lookups. DocumentStatus "0" or "1" selects which of two state
 * views is visible.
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

public class BillStorageAdapter3 extends BaseAdapter {

    /**
     * Every map needs non-null DocumentStatus, SystemDocumentNumber, DocumentTime, HappenHouse and
     * DealMemo values, as getView calls toString on each.
     */
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    /**
     * Replaced on each getView call, so they only ever refer to the last row bound.
     */
    TextView bill_state,bill_state_zf;

    public BillStorageAdapter3(ArrayList<HashMap<String, Object>> lists,Context context) {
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
        // Position is used as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.bill_storage_item3, null);
            holder.SystemDocumentNumber = (TextView) view.findViewById(R.id.bill_number);
            holder.DocumentTime = (TextView) view.findViewById(R.id.bill_time);
            holder.HappenHouse = (TextView) view.findViewById(R.id.bill_warehouse);
            holder.DealMemo = (TextView) view.findViewById(R.id.remarks_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // state views of the row being bound, recycled rows included
        bill_state = (TextView) view.findViewById(R.id.bill_state);
        bill_state_zf = (TextView) view.findViewById(R.id.bill_state_zf);
        // Status "0" shows bill_state_zf and hides bill_state; "1" swaps them; any other value
        // leaves the recycled row's previous visibility in place.
        if(lists.get(i).get("DocumentStatus").toString().equals("0")){
            bill_state.setVisibility(View.GONE);
            bill_state_zf.setVisibility(View.VISIBLE);
        }else if(lists.get(i).get("DocumentStatus").toString().equals("1")){
            bill_state.setVisibility(View.VISIBLE);
            bill_state_zf.setVisibility(View.GONE);
        }
        holder.SystemDocumentNumber.setText(lists.get(i).get("SystemDocumentNumber").toString());
        holder.DocumentTime.setText(lists.get(i).get("DocumentTime").toString());
        holder.HappenHouse.setText(lists.get(i).get("HappenHouse").toString());
        // The memo text is shown as stored; an empty string clears the view, while a missing
        // DealMemo cannot be bound.
        holder.DealMemo.setText(lists.get(i).get("DealMemo").toString());
        return view;
    }

    class ViewHolder{
        TextView SystemDocumentNumber,DocumentTime,HappenHouse,DealMemo;
    }
}
