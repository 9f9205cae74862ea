/*
 * Binds staff transfer record maps to five-text rows, recycled through a ViewHolder.
 * EmployeeNumber, EmployeeName and InTimeStr need non-null values, because they are turned into
 * text with toString. The shop and operator fields are joined by string concatenation, so a
 * missing one shows as the text null instead of failing.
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
 * Transfer record rows: number, name, time, from shop → to shop, and the operator.
 */
public class StaffAllotRecordAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> lists;
	Context context;

	public StaffAllotRecordAdapter(ArrayList<HashMap<String, Object>> lists, Context context) {
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stored in each row's tag, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView number, name, time, shop, operator;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.config_staff_allot_record_item, null);
			holder = new ViewHolder();
			holder.number = (TextView) convertView.findViewById(R.id.record_number);
			holder.name = (TextView) convertView.findViewById(R.id.record_name);
			holder.time = (TextView) convertView.findViewById(R.id.record_time);
			holder.shop = (TextView) convertView.findViewById(R.id.record_shop);
			holder.operator = (TextView) convertView.findViewById(R.id.record_operator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = lists.get(position);
		holder.number.setText(map.get("EmployeeNumber").toString());
		holder.name.setText(map.get("EmployeeName").toString());
		holder.time.setText(map.get("InTimeStr").toString());
		// Example: a current shop A and an incoming shop B give the text A → B.
		holder.shop.setText(map.get("CurShopName") + " → " + map.get("InShopName"));
		holder.operator.setText("操作人:" + map.get("Operator"));
		return convertView;
	}
}
