/*
 * Lists departments in a grid and lets the user pick rows to pass their ids on to another screen.
 * fetchData loads the rows on a background thread and posts them, tagged with a load counter, to a
 * main-thread Handler, which appends them to lists and rebuilds the adapter. lists,
 * stateCheckedMap and mCheckedData are kept in step by position: stateCheckedMap holds each
 * index's checked flag and mCheckedData holds the selected row maps. Outside selection mode a row
 * tap opens the add/edit screen, and a result from that screen clears and reloads the list.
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
import com.fenvolio.myzs.adapter.StaffManageAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**员工部门管理
 */
public class StaffManageActivity extends BaseysAbstractActivity implements View.OnClickListener{

	public HeaderysTitleLayout titleLayout;
	public TextView manageedittv,managedelivertv,nulltext;
	public RelativeLayout manageeditall,staffmanageeditbottom;
	public ImageView managechoiceimg;
	public StaffManageAdapter staffmanageadapter;
	private GridView managelist;
	private JSONArray jsonAry;
	/**
	 * Rows shown by the grid; each map holds the keys copied in fetchData, and list indexes are
	 * the same positions used as keys in stateCheckedMap.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	/**
	 * Selected row maps, filled by toggling, select-all or inverse, and read by deliver to build
	 * the id list.
	 */
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Checked flag per grid position, handed to each new adapter so the rows can draw their
	 * checkbox state.
	 */
	private SparseBooleanArray stateCheckedMap  = new SparseBooleanArray();
	/**
	 * Incremented by every fetchData call; only the reply carrying the latest value is applied.
	 */
	private int loadCount;
	/**
	 * isSelectedAll true means the next select-all press checks every row; isedit true means
	 * selection mode is off, so row taps open the edit screen.
	 */
	private boolean isSelectedAll= true,isedit = true;
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what==1){
				// Drops a stale reply: after fetches 1 and 2, loadCount is 2, so a late reply
				// tagged 1 is ignored instead of appending its rows.
				if (msg.arg1 != loadCount) {
					return false;
				}
				lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				if (lists.size()==0){
					nulltext.setVisibility(View.VISIBLE);
				}else {
					nulltext.setVisibility(View.GONE);
					// A new adapter is built on each applied load; when a load comes back empty
					// the previous adapter stays attached.
					staffmanageadapter = new StaffManageAdapter(lists,getApplicationContext(),stateCheckedMap);
					managelist.setAdapter(staffmanageadapter);
				}
			}
			return false;
		}
	});

	private PopupWindowList popwindows;
	public String getshopcode,getshopname;

	private static final int STAFF_MANAGE_ADD = 100;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_staff_manage);
	}

	@Override
	protected void findViews() {
		titleLayout = findViewById(R.id.title_bar_staff_manage);
		manageedittv = findViewById(R.id.staff_manage_edit_tv);
		managedelivertv = findViewById(R.id.staff_manage_deliver_tv);
		manageeditall = findViewById(R.id.staff_manage_edit_all);
		managechoiceimg = findViewById(R.id.staff_manage_choice_img);
		managelist = findViewById(R.id.staff_manage_gridlist);
		staffmanageeditbottom = findViewById(R.id.staff_manage_edit_bottom);
		nulltext = findViewById(R.id.kong_text);
		managelist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		managelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isedit){
					// Selection mode: toggle this row's checkbox instead of opening it.
					updateCheckBoxStatus(view,position);
				}else{
					// Rows open for editing only when getOtRt is 1 or 3; for other values the tap
					// does nothing.
					if (Constant.getOtRt==1 || Constant.getOtRt == 3){
						Intent intent = new Intent(StaffManageActivity.this, StaffManageAddActivity.class);
						intent.putExtra("cardname",lists.get(position).get("DepName").toString());
						intent.putExtra("cardid",lists.get(position).get("Id").toString());
						intent.putExtra("cardshopcode",lists.get(position).get("ShopCode").toString());
						// addtype 2 makes the edit screen show its delete button and lets it send
						// this row's id.
						intent.putExtra("addtype","2");
						startActivityForResult(intent,STAFF_MANAGE_ADD);
					}
				}
			}
		});
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("部门管理");
		if (Constant.getOtRt == 1){
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
            staffmanageeditbottom.setVisibility(View.VISIBLE);
		}
		else if (Constant.getOtRt == 3){
			titleLayout.setRightIconOne(R.mipmap.addimg);
            staffmanageeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
		}else {
            staffmanageeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER);
		// Loops over lists.size(), so when the list is empty nothing is written.
		setStateCheckedMap(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		manageedittv.setOnClickListener(this);
		managedelivertv.setOnClickListener(this);
		manageeditall.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case STAFF_MANAGE_ADD:
				// The add screen returns a non-null Intent only after a save or delete reply;
				// leaving it any other way gives null data and no reload.
				if (data!=null){
					// Clearing first matters because the handler appends to lists rather than
					// replacing it.
					lists.clear();
					// the adapter only exists once a non-empty list has been loaded
					if (staffmanageadapter != null){
						staffmanageadapter.notifyDataSetChanged();
					}
					fetchData();
				}
				break;
		}
	}

	@Override
	protected void fetchData() {
        // Captured before the thread starts so the reply can be matched against the counter when
        // it arrives.
        final int load = ++loadCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Without a chosen shop no ShopCode is sent.
                    if (StringUtils.isNotEmpty(getshopcode)){
                        params.put("ShopCode",getshopcode);
                    }
                    //开始请求
                    String result = HttpUtils.submitPostData("https://service.example/PC/UserMgt/GetDepartMent",
                            Constant.getMyBase,params,"utf-8");
                    System.out.println(result);

                    JSONObject jsonObject = new JSONObject(result);
                    // A reply that is not JSON or lacks a Data array throws; the exception is only
                    // printed and no message is sent, so the grid keeps what it showed.
                    jsonAry = jsonObject.getJSONArray("Data");
                    // Rows are handed to the main thread, so the list the adapter shows never changes under it.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                    for (int i=0;i<jsonAry.length();i++){
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject data = jsonAry.getJSONObject(i);
                        map.put("Id", data.get("Id"));
                        map.put("DepName", data.get("DepName"));
                        map.put("CreateDate", data.get("CreateDate"));
                        map.put("ShopCode", data.get("ShopCode"));
                        map.put("ShopName", data.get("ShopName"));
                        map.put("Status", data.get("Status"));
                        map.put("DeleFlag", data.get("DeleFlag"));
                        rows.add(map);
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = load;
                    message.obj = rows;
                    // The Handler was created with the activity, so lists and the views are
                    // touched only on the main thread.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
	}

	private void updateCheckBoxStatus(View view,final int pos) {
		// Reads the holder stored as the row view's tag; the toggled checkbox then drives both the
		// flag map and the selection list.
		StaffManageAdapter.ViewHolder viewHolder = (StaffManageAdapter.ViewHolder) view.getTag();
		viewHolder.choiceno.toggle();
		stateCheckedMap.put(pos, viewHolder.choiceno.isChecked());
		if (viewHolder.choiceno.isChecked()){
			mCheckedData.add(lists.get(pos));
		}else{
			// Removes by map equality, so the first selected row with equal contents is the one
			// removed.
			mCheckedData.remove(lists.get(pos));
		}
		staffmanageadapter.notifyDataSetChanged();
	}

	/**
	 * Turns selection mode on and alternates between checking every row and clearing all of them;
	 * nothing happens before an adapter exists.
	 */
	private void selectAll(){
		if (staffmanageadapter == null) {
			return;
		}
		mCheckedData.clear();
		staffmanageadapter.setShowCheckBox(true);
		isedit = false;
		if (isSelectedAll){
			setStateCheckedMap(true);
			isSelectedAll = false;
			managechoiceimg.setImageResource(R.mipmap.choice_yes_red);
			mCheckedData.addAll(lists);
		}else{
			setStateCheckedMap(false);
			managechoiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}
		staffmanageadapter.notifyDataSetChanged();
	}

	/**
	 * Flips every row's flag and rebuilds mCheckedData from the rows that end up checked.
	 */
	private void inverse(){
		mCheckedData.clear();
		for (int i = 0;i <lists.size();i++ ) {
			// SparseBooleanArray.get returns false for a missing key, so positions never set
			// become checked.
			if (stateCheckedMap.get(i)){
				stateCheckedMap.put(i,false);
			}else{
				stateCheckedMap.put(i,true);
				mCheckedData.add(lists.get(i));
			}
			managelist.setItemChecked(i,stateCheckedMap.get(i));
		}
		staffmanageadapter.notifyDataSetChanged();
	}

	/**
	 * Clears every flag and the selection and resets select-all; callers set isedit themselves
	 * afterwards.
	 */
	private void cancel(){
		isSelectedAll = true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		managechoiceimg.setImageResource(R.mipmap.choice_no_kong);
		if (staffmanageadapter != null){
			staffmanageadapter.setShowCheckBox(false);
			staffmanageadapter.notifyDataSetChanged();
		}
	}

	private void setStateCheckedMap( boolean state) {
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, state);
			managelist.setItemChecked(i,state);
		}
	}

	private void deliver(){
		if (mCheckedData.size()==0){
			Toast.makeText(StaffManageActivity.this,"您还没有选中任何部门！",Toast.LENGTH_SHORT).show();
		}else {
			// Collects each selected row's Id as a string and sends the list as psid together with
			// a keyword.
			ArrayList<String> psid = new ArrayList<>();
			for (int i = 0;i<mCheckedData.size();i++){
				psid.add(mCheckedData.get(i).get("Id").toString());
			}
			Intent intent = new Intent(StaffManageActivity.this, ConfigDeliverActivity.class);
			intent.putStringArrayListExtra("psid",psid);
			intent.putExtra("keyword","部门");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left_image_one_nclick:
				finish();
				break;
			case R.id.right_image_one:
				Intent intent = new Intent(StaffManageActivity.this, StaffManageAddActivity.class);
				intent.putExtra("addtype","1");
				startActivityForResult(intent,STAFF_MANAGE_ADD);
				break;
			case R.id.tv_small:
				// A new popup is built on each press; picking a shop resets selection, clears the
				// list and reloads it for that shop.
				popwindows = new PopupWindowList(StaffManageActivity.this);
				popwindows.showPopupWindow(titleLayout);
				popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						getshopcode = popwindows.list.get(position).get("ShopCode").toString();
						getshopname = popwindows.list.get(position).get("Name").toString();
						titleLayout.setsmallmTitle(getshopname);
						cancel();
						isedit = true;
						lists.clear();
						if (staffmanageadapter != null){
							staffmanageadapter.notifyDataSetChanged();
						}
						fetchData();
						popwindows.dismiss();
					}
				});
				break;
			case R.id.staff_manage_edit_tv:
				// The edit toggle needs an adapter, so it does nothing until a non-empty load has
				// finished.
				if (staffmanageadapter == null) {
					return;
				}
				// First press shows the checkboxes; the next press runs cancel and returns to
				// tap-to-open.
				if (isedit){
					staffmanageadapter.setShowCheckBox(true);
					staffmanageadapter.notifyDataSetChanged();
					isedit = false;
				}else{
					cancel();
					isedit=true;
				}
				break;
			case R.id.staff_manage_deliver_tv:
				deliver();
				break;
			case R.id.staff_manage_edit_all:
				selectAll();
				break;
		}
	}
}
