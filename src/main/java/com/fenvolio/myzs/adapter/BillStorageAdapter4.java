/*
 * Binds each HashMap in lists to a bill_storage_item4 row for a bill that moves stock between two
 * warehouses, showing number, time, AllocationAmount, InHouse and OutHouse. Text views are looked
 * up once per inflated row and cached in a ViewHolder on the view's tag for reuse. DocumentStatus
 * decides which of two state views shows.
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

public class BillStorageAdapter4 extends BaseAdapter {

    /**
     * Each map must carry non-null DocumentStatus, SystemDocumentNumber, DocumentTime,
     * AllocationAmount, InHouse and OutHouse values, because each is turned to text with toString.
     */
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    /**
     * Overwritten per getView call, so they hold the last bound row's state views only.
     */
    TextView bill_state,bill_state_zf;
    public BillStorageAdapter4(ArrayList<HashMap<String, Object>> lists,Context context) {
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
        // The id is just the position and changes when items before it are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.bill_storage_item4, null);
            holder.SystemDocumentNumber = (TextView) view.findViewById(R.id.bill_number);
            holder.DocumentTime = (TextView) view.findViewById(R.id.bill_time);
            holder.AllocationAmount = (TextView) view.findViewById(R.id.bill_money);
            holder.InHouse = (TextView) view.findViewById(R.id.inhouse);
            holder.OutHouse = (TextView) view.findViewById(R.id.outhouse);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // state views of the row being bound, recycled rows included
        bill_state = (TextView) view.findViewById(R.id.bill_state);
        bill_state_zf = (TextView) view.findViewById(R.id.bill_state_zf);

        // "0" shows bill_state_zf, "1" shows bill_state; with any other status the row keeps the
        // visibility from whichever bill it last displayed.
        if(lists.get(i).get("DocumentStatus").toString().equals("0")){
            bill_state.setVisibility(View.GONE);
            bill_state_zf.setVisibility(View.VISIBLE);
        }else if(lists.get(i).get("DocumentStatus").toString().equals("1")){
            bill_state.setVisibility(View.VISIBLE);
            bill_state_zf.setVisibility(View.GONE);
        }
        holder.SystemDocumentNumber.setText(lists.get(i).get("SystemDocumentNumber").toString());
        holder.DocumentTime.setText(lists.get(i).get("DocumentTime").toString());
        holder.AllocationAmount.setText(lists.get(i).get("AllocationAmount").toString());
        holder.InHouse.setText(lists.get(i).get("InHouse").toString());
        holder.OutHouse.setText(lists.get(i).get("OutHouse").toString());
        return view;
    }

    class ViewHolder{
        TextView SystemDocumentNumber,DocumentTime,AllocationAmount,InHouse,OutHouse;
    }
}
