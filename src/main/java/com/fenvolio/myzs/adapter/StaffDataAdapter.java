/*
 * Binds string-keyed staff maps to list rows showing a number, sex, name, position, phone, entry
 * date, a permission label and a checkbox. Checked state is read per position from a
 * SparseBooleanArray shared with the caller. The current ViewHolder is held in a field, so
 * showAndHideCheckBox acts on the row getView is binding. Every field is set or cleared on each
 * bind, so a recycled row keeps nothing from its previous position.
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
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StaffDataAdapter extends BaseAdapter{

	/**
	 * The empty list is replaced by the constructor argument.
	 */
	ArrayList<HashMap<String,Object>> lists = new ArrayList<HashMap<String,Object>>();
	Context context;
	private boolean isShowCheckBox = false;
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	
	public StaffDataAdapter(ArrayList<HashMap<String,Object>> lists,Context context,
							   SparseBooleanArray stateCheckedMap){
		this.lists = lists;
		this.context= context;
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

	public class ViewHolder{
		public TextView num;
		public TextView sex;
		public TextView name;
		public TextView type;
		public TextView phone;
		public TextView power;
		public TextView time;
		
		public CheckBox choiceno;
	}

	/**
	 * Shared with showAndHideCheckBox, which reads the row being bound from here.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.config_staff_data_item, null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Looked up on every bind rather than only at inflation.
		holder.num = (TextView)convertView.findViewById(R.id.data_num);
		holder.sex = (TextView)convertView.findViewById(R.id.data_sex);
		holder.name = (TextView)convertView.findViewById(R.id.data_name);
		holder.type = (TextView)convertView.findViewById(R.id.data_type);
		holder.phone = (TextView)convertView.findViewById(R.id.data_phone);
		holder.power = (TextView)convertView.findViewById(R.id.data_power);
		holder.time = (TextView)convertView.findViewById(R.id.data_time);
		holder.choiceno = (CheckBox)convertView.findViewById(R.id.data_item_img);
		
		showAndHideCheckBox();
		
		// A position with no entry in the shared array reads as unchecked.
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		
		// An empty number clears the text so a recycled row does not show the previous employee's
		// number.
		if(StringUtils.isNotEmpty(lists.get(position).get("EmployeeNumber").toString())){
			holder.num.setText(lists.get(position).get("EmployeeNumber").toString());
		}else{
			holder.num.setText("");
		}
		
		// Only "1" gives the first label; any other value, including an empty one, gives the
		// second.
		if(lists.get(position).get("Sex").toString().equals("1")){
			holder.sex.setText("男");
		}else{
			holder.sex.setText("女");
		}
		holder.name.setText(lists.get(position).get("Name").toString());
		// An empty position name clears the field for the same recycling reason as the number.
		if(StringUtils.isNotEmpty(lists.get(position).get("PositionName").toString())){
			holder.type.setText(lists.get(position).get("PositionName").toString());
		}else{
			holder.type.setText("");
		}
		
		if(StringUtils.isNotEmpty(lists.get(position).get("Phone").toString())){
			// a recycled row may have hidden the phone view
			holder.phone.setVisibility(View.VISIBLE);
			holder.phone.setText(lists.get(position).get("Phone").toString());
		}else{
			// An empty phone hides the view, so the row layout closes up.
			holder.phone.setVisibility(View.GONE);
		}
		
		// The label is always prefixed, so an empty date still shows the prefix.
		holder.time.setText("入职时间:"+lists.get(position).get("EntryDateStr").toString());
		
		// parseInt throws NumberFormatException on non-numeric IsAPP. Values 2 and 3 share one
		// label. Values outside 1–6 set empty text.
		int IsApp = Integer.parseInt(lists.get(position).get("IsAPP").toString());
		if(IsApp == 1){
			holder.power.setText("顾问权限");
		}else if(IsApp == 2 || IsApp == 3){
			holder.power.setText("员工权限");
		}else if(IsApp == 4){
			holder.power.setText("店长权限");
		}else if(IsApp == 5){
			holder.power.setText("运营经理");
		}else if(IsApp == 6){
			holder.power.setText("部门主管");
		}else{
			holder.power.setText("");
		}
		return convertView;
	}
	

    /**
     * Shows or hides the CheckBox according to isShowCheckBox.
     */
    private void showAndHideCheckBox() {
        // Precondition: holder must already be set for the row being bound.
        if (isShowCheckBox) {
        	holder.choiceno.setVisibility(View.VISIBLE);
        } else {
        	holder.choiceno.setVisibility(View.GONE);
        }
    }


    public boolean isShowCheckBox() {
		return isShowCheckBox;
	}
	/**
	 * Takes effect only when getView next runs for each row.
	 */
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}



}
