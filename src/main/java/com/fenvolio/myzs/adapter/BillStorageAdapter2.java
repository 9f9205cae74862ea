/*
 * Binds each HashMap in lists to a bill_storage_item2 row: bill number, time, amount, warehouse,
 * outbound type name and managers. Rows are recycled through a ViewHolder kept in the view's tag,
 * so only a freshly inflated row pays for the findViewById lookups. DocumentStatus chooses which
 * of two state views shows. Unlike the other bill fields, Managers may be missing from a map.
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

public class BillStorageAdapter2 extends BaseAdapter {
    /**
     * DocumentStatus, SystemDocumentNumber, DocumentTime, TotalAmount, HappenHouse and OutTypeName
     * must be present and non-null in every map because toString is called on them; only Managers
     * may be absent or null.
     */
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    /**
     * Reassigned for every row bound, so they hold only the most recent row's state views.
     */
    TextView bill_state,bill_state_zf;
    public BillStorageAdapter2(ArrayList<HashMap<String, Object>> lists,Context context) {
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
        // Ids are positions, so they are not stable across insertions or removals.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // No view to reuse: a new row is inflated and its text views are looked up once and kept
        // in the holder.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.bill_storage_item2, null);
            holder.SystemDocumentNumber = (TextView) view.findViewById(R.id.bill_number);
            holder.DocumentTime = (TextView) view.findViewById(R.id.bill_time);
            holder.TotalAmount = (TextView) view.findViewById(R.id.bill_money);
            holder.HappenHouse = (TextView) view.findViewById(R.id.bill_warehouse);
            holder.OutTypeName = (TextView) view.findViewById(R.id.outbound_mode);
            holder.managers = (TextView) view.findViewById(R.id.bill_managers);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // state views of the row being bound, recycled rows included
        bill_state = (TextView) view.findViewById(R.id.bill_state);
        bill_state_zf = (TextView) view.findViewById(R.id.bill_state_zf);

        // "0" shows bill_state_zf, "1" shows bill_state; other values keep whatever visibility the
        // recycled row already had.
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
        holder.OutTypeName.setText(lists.get(i).get("OutTypeName").toString());
        // With no Managers value the text is cleared, so a recycled row shows no other bill's manager.
        if(lists.get(i).get("Managers") != null){
            holder.managers.setText(lists.get(i).get("Managers").toString());
        }else{
            holder.managers.setText("");
        }
        return view;
    }

    class ViewHolder{
        TextView SystemDocumentNumber,DocumentTime,TotalAmount,HappenHouse,OutTypeName,managers;
    }
}
