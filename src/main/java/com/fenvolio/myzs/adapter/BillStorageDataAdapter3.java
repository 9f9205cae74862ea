/*
 * Binds each HashMap in lists to a bill_storage_data_item3 row listing one commodity with its
 * system inventory, actual inventory and inventory difference. All four values are displayed as
 * given; nothing is calculated here. Text views are cached in a ViewHolder on the view's tag so
 * recycled rows skip the lookups.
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

public class BillStorageDataAdapter3 extends BaseAdapter {
    /**
     * Every map needs non-null CommodityName, SystemInventory, ActualInventory and
     * InventoryDifference values, since each is converted with toString.
     */
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    public BillStorageDataAdapter3(ArrayList<HashMap<String, Object>> lists,Context context) {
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
        // Position is the id, so it is not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a newly inflated row runs the findViewById calls; recycled rows reuse the holder
        // from their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.bill_storage_data_item3, null);
            holder.CommodityName = (TextView) view.findViewById(R.id.commodity_name_item_four);
            holder.SystemInventory = (TextView) view.findViewById(R.id.systeminventory_itme);
            holder.ActualInventory = (TextView) view.findViewById(R.id.actualinventory_itme);
            holder.InventoryDifference = (TextView) view.findViewById(R.id.inventorydifference_itme);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.CommodityName.setText(lists.get(i).get("CommodityName").toString());
        holder.SystemInventory.setText(lists.get(i).get("SystemInventory").toString());
        holder.ActualInventory.setText(lists.get(i).get("ActualInventory").toString());
        // The difference is shown exactly as stored and is not checked against the other two
        // inventory figures.
        holder.InventoryDifference.setText(lists.get(i).get("InventoryDifference").toString());
        return view;
    }

    class ViewHolder{
        TextView CommodityName,SystemInventory,ActualInventory,InventoryDifference;
    }
}
