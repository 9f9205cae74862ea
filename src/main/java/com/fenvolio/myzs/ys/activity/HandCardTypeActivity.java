/*
 * Lists hand card categories for a shop in a grid and lets the user pick categories to pass on to
 * ConfigDeliverActivity. fetchData posts a request on a background thread, turns the reply's
 * "Data" array into row maps, and hands them to the main-thread handler. The handler appends the
 * rows to lists and rebuilds the adapter. lists, stateCheckedMap and mCheckedData are shared
 * between the grid taps, the select-all and cancel paths, and the adapter. In browse mode (isedit
 * true) a tap opens HandCardTypeAddActivity for a result, and a returned result clears the grid
 * and reloads it. Choosing a shop in the title popup also clears the grid and reloads it.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.HandCardAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandCardTypeActivity extends BaseysAbstractActivity implements View.OnClickListener{
	/**
	 * Request code for both the add and the edit launches; onActivityResult reloads for either.
	 */
	private static final int HAND_CARD_TYPE_ADD = 100;
	public HeaderysTitleLayout titleLayout;
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	private HandCardAdapter handcardadapter;
	public TextView handedittv;
	public TextView handdelivertv;
	public RelativeLayout handeditall;
	public ImageView handchoiceimg;
	/**
	 * True means the next select-all tap checks every row; each tap flips it.
	 */
	private boolean isSelectedAll = true;
	/**
	 * Row maps that are checked right now; deliver reads their "Id" values in this order.
	 */
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Checked state keyed by grid position, shared with the adapter so it can draw each checkbox.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	/**
	 * An empty value means no shop was picked, and fetchData then falls back to Constant.ShopCode.
	 */
	public String getshopcode;
	public String getshopname;
	private PopupWindowList popwindows;
	private GridView handgridlist;
	/**
	 * True while browsing, when taps open the editor; false while checkboxes are shown and taps
	 * toggle them.
	 */
	private boolean isedit = true;
	public RelativeLayout handcardtypebottom;
	/**
	 * Raised on the main thread by each fetchData; the handler compares replies against it.
	 */
	private int loadCount;
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_hand_card_type);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_hand_type);
		handedittv = (TextView) findViewById(R.id.hand_edit_tv);
		handdelivertv = (TextView) findViewById(R.id.hand_deliver_tv);
		handeditall = (RelativeLayout) findViewById(R.id.hand_edit_all);
		handchoiceimg = (ImageView) findViewById(R.id.hand_choice_img);
		handgridlist = (GridView) findViewById(R.id.hand_gridlist);
		handcardtypebottom = (RelativeLayout) findViewById(R.id.hand_edit_bottom);
		// A transparent selector keeps tapped cells from showing the default highlight.
		handgridlist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		handgridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a tap toggles the selection; otherwise it opens the editor
				if(!isedit){
					updateCheckBoxStatus(view, position);
				}
				else{
					// With any other getOtRt value, a tap in browse mode does nothing.
					if(Constant.getOtRt == 1 || Constant.getOtRt == 3){
						Intent intent = new Intent(HandCardTypeActivity.this, HandCardTypeAddActivity.class);
						intent.putExtra("cardname", lists.get(position).get("HandCateroryName").toString());
						intent.putExtra("cardshopcode", lists.get(position).get("ShopCode").toString());
						intent.putExtra("cardcode", lists.get(position).get("Id").toString());
						// "2" makes the editor show its delete button; the id is later sent back
						// to the server with the new name.
						intent.putExtra("addtype", "2");
						startActivityForResult(intent, HAND_CARD_TYPE_ADD);
					}
				}
			}
		});
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("手牌类型");
		// getOtRt 1 shows the add icon, a shop subtitle and the bottom edit bar; 3 shows the add
		// icon without the bar; any other value shows neither.
		if(Constant.getOtRt == 1){
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
			handcardtypebottom.setVisibility(View.VISIBLE);
		}
		else if(Constant.getOtRt ==3){
			titleLayout.setRightIconOne(R.mipmap.addimg);
			handcardtypebottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
		else{
			handcardtypebottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER);
		// Only positions already in lists are cleared, since the loop runs up to lists.size().
		setStateCheckedMap(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		handedittv.setOnClickListener(this);
		handdelivertv.setOnClickListener(this);
		handeditall.setOnClickListener(this);
	}
	/**
	 * Built during activity construction, so it runs its callback on the main thread that owns the
	 * views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Only the latest load is shown; a load started before it is dropped.
					if (msg.arg1 != loadCount) {
						break;
					}
					// lists is cleared before each reload, so this append replaces the rows
					// instead of doubling them. For example, if loads 3 and 4 overlap, load 3's
					// reply arrives while loadCount is 4 and is dropped.
					lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					// Each fetch shown builds a fresh adapter around the shared lists and
					// stateCheckedMap.
					handcardadapter = new HandCardAdapter(lists, getApplicationContext(), stateCheckedMap);
					handgridlist.setAdapter(handcardadapter);
					break;
				default:
					break;
			}
			// Returning false lets the Handler run its own handleMessage as well.
			return false;
		}
	});
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case HAND_CARD_TYPE_ADD:
			// The editor sets a result intent only after the server replies; leaving it with the
			// back icon gives null data, and the grid is left as it was.
			if (null != data) {
				// Clearing and notifying before the fetch removes the old rows from the grid while
				// the new ones load.
				lists.clear();
				if (handcardadapter != null) {
					handcardadapter.notifyDataSetChanged();
				}
				fetchData();
			}
			break;
		}
	}
	@Override
	protected void fetchData() {
		// The load number is taken on the main thread and captured for the worker, whose reply
		// carries it in arg1.
		final int load = ++loadCount;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					// The shop picked in the popup wins over Constant.ShopCode; if both are empty,
					// no ShopCode is sent.
					if(StringUtils.isNotEmpty(getshopcode)){
						params.put("ShopCode", getshopcode);
					}
					else{
						if(StringUtils.isNotEmpty(Constant.ShopCode)){
							params.put("ShopCode", Constant.ShopCode);
						}
					}
					params.put("pageCurrent", "1");
					// Only one page of up to 2000 rows is asked for.
					params.put("pageSize", "2000");
					String info = HttpUtils.submitPostData("https://shop.example/PC/HandInfo/LoadHandCategory", Constant.getMyBase, params, "utf-8");
		    		System.out.println(info);
		    		JSONObject obj = new JSONObject(info);
		    		JSONArray array = obj.getJSONArray("Data");
		    		// Rows are handed to the main thread, so the list the adapter shows never changes under it.
		    		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		    		for(int i =0; i<array.length();i++){
		    			HashMap<String, Object> map = new HashMap<String, Object>();
		    			JSONObject object = array.getJSONObject(i);
		    			map.put("ShopCode", object.get("ShopCode"));
		    			map.put("Id", object.get("Id"));
		    			map.put("HandCateroryName", object.get("HandCateroryName"));
		    			
		    			rows.add(map);
		    		}

    				Message m = Message.obtain();
    				m.what = 1;
    				m.arg1 = load;
    				m.obj = rows;
    				handler.sendMessage(m);
		    		
				} catch (Exception e) {
					e.printStackTrace();
				}	
		}
	}).start();
	}
	private void updateCheckBoxStatus(View convertView, int position) {
		// Relies on the adapter storing a ViewHolder as each cell's tag.
		HandCardAdapter.ViewHolder holder = (HandCardAdapter.ViewHolder) convertView.getTag();
		holder.choiceno.toggle();
		stateCheckedMap.put(position, holder.choiceno.isChecked());
		if (holder.choiceno.isChecked()) {
			mCheckedData.add(lists.get(position));
		} else {
			// HashMap equality compares contents, so this removes the first row map equal to the
			// tapped one.
			mCheckedData.remove(lists.get(position));
		}
		handcardadapter.notifyDataSetChanged();
	}
	/**
	 * Also switches to selection mode even from browsing: the first tap checks all rows, the next
	 * unchecks them, and each tap starts from an empty mCheckedData.
	 */
	private void selectAll() {
		if (handcardadapter == null) {
			return;
		}
		mCheckedData.clear();
		handcardadapter.setShowCheckBox(true);
		isedit = false;
		if (isSelectedAll) {
			setStateCheckedMap(true);
			isSelectedAll = false;
			handchoiceimg.setImageResource(R.mipmap.choice_yes_red);
			mCheckedData.addAll(lists);
		} else {
			setStateCheckedMap(false);
			handchoiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}
		handcardadapter.notifyDataSetChanged();
	}
	/**
	 * Flips every position and rebuilds mCheckedData from only the rows that became checked.
	 */
	private void inverse() {
		mCheckedData.clear();
		for (int i = 0; i < lists.size(); i++) {
			if (stateCheckedMap.get(i)) {
				stateCheckedMap.put(i, false);
			} else {
				stateCheckedMap.put(i, true);
				mCheckedData.add(lists.get(i));
			}
			handgridlist.setItemChecked(i, stateCheckedMap.get(i));
		}
		handcardadapter.notifyDataSetChanged();
	}

	/**
	 * Resets the selection and hides the checkboxes but leaves isedit to the caller; it needs a
	 * non-null adapter.
	 */
	private void cancel() {
		isSelectedAll = true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		handchoiceimg.setImageResource(R.mipmap.choice_no_kong);
		handcardadapter.setShowCheckBox(false);
		handcardadapter.notifyDataSetChanged();
	}

	/**
	 * Updates the GridView's own checked state along with the shared map.
	 */
	private void setStateCheckedMap(boolean b) {
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, b);
			handgridlist.setItemChecked(i, b);
		}
	}
	private void deliver(){
		int checkNum = mCheckedData.size();// 选中个数
		if (checkNum == 0) {
			Toast.makeText(HandCardTypeActivity.this, "您还没有选中任何手牌类型！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			ArrayList<String> psid = new ArrayList<String>();
			for (int i = 0; i < mCheckedData.size(); i++) {
				// Ids follow the order in which the rows were checked.
				psid.add(mCheckedData.get(i).get("Id").toString());
			}
			Intent intent = new Intent(HandCardTypeActivity.this, ConfigDeliverActivity.class);
			intent.putStringArrayListExtra("psid", psid);
			intent.putExtra("keyword", "手牌分类");
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hand_edit_tv:
			if (handcardadapter == null) {
				return;
			}
			// Leaving selection mode goes through cancel, so every check is dropped.
			if(isedit){
				handcardadapter.setShowCheckBox(true);
				handcardadapter.notifyDataSetChanged();
				isedit = false;
			}
			else{
				cancel();
				isedit = true;
			}
			break;
		case R.id.hand_edit_all:
			selectAll();
			break;
		case R.id.hand_deliver_tv:
			deliver();
			break;
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.right_image_one:
			Intent intent = new Intent(HandCardTypeActivity.this, HandCardTypeAddActivity.class);
			// "1" marks a new entry, so the editor gets no name, shop or id extras.
			intent.putExtra("addtype", "1");
			startActivityForResult(intent, HAND_CARD_TYPE_ADD);
			break;
		case R.id.tv_small:
			// A new popup is made on each tap of the subtitle.
			popwindows = new PopupWindowList(HandCardTypeActivity.this);
			popwindows.showPopupWindow(titleLayout);
			popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The first entry stands for all shops
					if(position==0){
						getshopcode = "";
					}
					else{
						getshopcode = popwindows.list.get(position).get("ShopCode").toString();
					}
					// The chosen name, including the first entry's, becomes the subtitle.
					getshopname = popwindows.list.get(position).get("Name").toString();
					titleLayout.setsmallmTitle(getshopname);
					// Switching shops resets the selection, returns to browse mode and reloads the
					// grid for the new shop code.
					if (handcardadapter != null) {
						cancel();
					}
					isedit = true;
					lists.clear();
					if (handcardadapter != null) {
						handcardadapter.notifyDataSetChanged();
					}
					fetchData();
					popwindows.dismiss();
				
				}
			});
			break;
		default:
			
			break;
		}
	}
}
