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
 * Department cells: DepName with a checkbox shown in edit mode, checked from the caller's
 * stateCheckedMap by position.
 */
public class StaffManageAdapter extends BaseAdapter {
	ArrayList<HashMap<String, Object>> lists;
	Context context;
	private boolean isShowCheckBox = false;
	private SparseBooleanArray stateCheckedMap;

	public StaffManageAdapter(ArrayList<HashMap<String, Object>> lists, Context context,
			SparseBooleanArray stateCheckedMap) {
		this.lists = lists;
		this.context = context;
		this.stateCheckedMap = stateCheckedMap;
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

	public class ViewHolder {
		public TextView name;
		public CheckBox choiceno;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.config_staff_manage_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.manage_item_name);
			holder.choiceno = (CheckBox) convertView.findViewById(R.id.manage_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.choiceno.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		holder.name.setText(lists.get(position).get("DepName").toString());
		return convertView;
	}

	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}
}
