/*
 * Binds string-keyed service maps to list rows showing a checkbox, the "SerElement" name, two
 * prices prefixed with "¥", a rebate marker and an image. Checked state is read per position from
 * a SparseBooleanArray shared with the caller. The image is loaded through xUtils BitmapUtils from
 * a base URL plus "SerImgPath". The current ViewHolder lives in a field rather than a local, so
 * showAndHideCheckBox acts on whichever row getView bound last and must run only after holder is
 * set.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceSetProjectAdapter extends BaseAdapter{

	ArrayList<HashMap<String,Object>> lists;
	Context context;

	private boolean isShowCheckBox = false;
	/**
	 * Replaced by the constructor argument, so the caller's array is shared; a missing position
	 * reads as unchecked.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	
	BitmapUtils bitmapUtils;

	public ServiceSetProjectAdapter(ArrayList<HashMap<String,Object>> lists,Context context,
									SparseBooleanArray stateCheckedMap){
		this.lists = lists;
		this.context= context;
		this.stateCheckedMap = stateCheckedMap;
		bitmapUtils = new BitmapUtils(context);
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
		public CheckBox choiceno;
		public ImageView img;
		public TextView name;
		public TextView huj;
		public TextView xmj;
		public TextView isrebatetype;
	}
	
	/**
	 * Shared with showAndHideCheckBox, which has no parameter and reads the row from here.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.config_service_project_item, null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The views are looked up again on every bind, not only when the row is inflated.
		holder.choiceno = (CheckBox)convertView.findViewById(R.id.service_project_checkbox);
		holder.img = (ImageView)convertView.findViewById(R.id.service_project_img);
		holder.name = (TextView)convertView.findViewById(R.id.service_project_name);
		holder.huj = (TextView)convertView.findViewById(R.id.tv2);
		holder.xmj = (TextView)convertView.findViewById(R.id.tv4);
		holder.isrebatetype = (TextView)convertView.findViewById(R.id.isrebate_type);
		
		showAndHideCheckBox();
		
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		
		holder.name.setText(lists.get(position).get("SerElement").toString());
		holder.huj.setText("¥"+lists.get(position).get("MemberPrice").toString());
		holder.xmj.setText("¥"+lists.get(position).get("SalePrice").toString());
		// Only the exact string "1" shows the marker; any other value hides it, which also resets
		// a recycled row.
		if(lists.get(position).get("IsRebate").toString().equals("1")){
			holder.isrebatetype.setVisibility(View.VISIBLE);
		}else{
			holder.isrebatetype.setVisibility(View.GONE);
		}
		// The placeholder is set first so a recycled row does not keep the previous row's picture
		// while loading or when the path is empty.
		holder.img.setImageResource(R.mipmap.xiangmu);
		String serImgPath = lists.get(position).get("SerImgPath").toString();
		System.out.println(serImgPath);
		if(StringUtils.isNotEmpty(serImgPath)){
			bitmapUtils.display(holder.img, "http://media.example" + serImgPath);
		}
		
		return convertView;
	}
	

    /**
     * Shows or hides the CheckBox according to isShowCheckBox.
     */
    private void showAndHideCheckBox() {
        // Precondition: holder must already point at the row being bound.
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
