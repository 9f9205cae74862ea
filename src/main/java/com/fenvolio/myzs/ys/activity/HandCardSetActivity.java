/*
 * Shows hand-card records loaded from a remote endpoint, filtered by status, shop and name text,
 * and lets the user check rows and pass their ids on to a deliver screen. fetchData runs the
 * request on a worker thread and posts the parsed rows to handler, which appends them to lists and
 * builds a new adapter. The shared lists, stateCheckedMap and mCheckedData are read and written
 * only on the main thread. isedit switches between a normal mode, where a row click opens the
 * editor, and a check mode, where a row click toggles its box. Every filter change clears lists
 * before calling fetchData again.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.HandCardSetAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header, status tabs and bottom bar views that setListener
 * registers.
 */
public class HandCardSetActivity extends BaseysAbstractActivity implements View.OnClickListener {
	/** 标题栏 */
	public HeaderysTitleLayout titleLayout;
	
	/** 搜索栏目 */
	public EditText cardsetedit;
	
	/** 状态 0 */
	public TextView oncardsettv;
	
	/** 状态 1 */
	public TextView offcardsettv;
	
	/** 列表视图 */
	private ListView cardsetlist;
	
	/** 底部视图 */
	public RelativeLayout cardseteditall;
	/**
	 * Visible only when Constant.getOtRt is 1; setupViews hides it otherwise.
	 */
	public RelativeLayout handcardsetbottom;
	
	/** 选择总店 */
	private PopupWindowList popwindows;
	
	/** 适配器 */
	public HandCardSetAdapter handcardsetadapter;
	
	/** 全选图标 */
	public ImageView cardsetchoiceimg;
	
	/**
	 * Toggles check mode on and off in onClick.
	 */
	public TextView cardsetedittv;
	/**
	 * Starts deliver with the currently checked rows.
	 */
	public TextView cardsetallotv;
	
	/** 数据在开始和刷新调用 */
	private ArrayList<HashMap<String, Object>> lists=new ArrayList<HashMap<String, Object>>();
	/** 选中的数据存储集合 */
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	/**
	 * 0 sends status "0" to the server; any other value sends "1".
	 */
	public  int isstatus=0;
	/**
	 * Keyed by row position, not by Id, and handed to each adapter; setStateCheckedMap resets only
	 * positions below the current lists.size().
	 */
	private SparseBooleanArray stateCheckedMap=new SparseBooleanArray();
	/**
	 * An empty value makes fetchData fall back to Constant.ShopCode.
	 */
	public  String getshopcode;
	public  String getshopname;
	private String getedit;
	/**
	 * Raised once per fetchData on the main thread; handler accepts only the message carrying the
	 * current value.
	 */
	private int loadCount;

	
	/**
	 * True means the next selectAll checks every row; false means it unchecks them.
	 */
	private boolean isSelectedAll=true;//选择全部
	/**
	 * True is normal mode, where a row click opens the editor; false is check mode, where a row
	 * click toggles the row.
	 */
	private boolean isedit=true;

	
	/**
	 * Request code for both the add and edit launches; a result with data reloads the list.
	 */
	private static final int HAND_CARD_SET_ADD=100;
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_hand_card_set);
	}

	@Override
	protected void findViews() {
		titleLayout=(HeaderysTitleLayout)findViewById(R.id.title_bar_hand_card_set);
		cardsetedit=(EditText)findViewById(R.id.card_set_edit);
		oncardsettv=(TextView)findViewById(R.id.on_card_set_tv);
		offcardsettv=(TextView)findViewById(R.id.off_card_set_tv);
		cardsetlist=(ListView)findViewById(R.id.card_set_list);
		cardseteditall=(RelativeLayout)findViewById(R.id.card_set_edit_all);
		handcardsetbottom=(RelativeLayout)findViewById(R.id.card_set_edit_bottom);
		cardsetchoiceimg=(ImageView)findViewById(R.id.card_set_choice_img);
		cardsetedittv=(TextView)findViewById(R.id.card_set_edit_tv);
		cardsetallotv=(TextView)findViewById(R.id.card_set_allo_tv);
		cardsetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!isedit){
					updateCheckBoxStatus(view, position);
				}else if(Constant.getOtRt==1||Constant.getOtRt==3){
					final Intent intent = new Intent(HandCardSetActivity.this, HandCardSetAddActivity.class);
					// "2" opens the editor for an existing row, while the add icon sends "1".
					intent.putExtra("addtype","2");
					// Values stored from JSON nulls are JSONObject.NULL, so they reach the editor
					// as the string "null".
					intent.putExtra("id", lists.get(position).get("Id").toString());
					intent.putExtra("shopcode", lists.get(position).get("ShopCode").toString());
					intent.putExtra("name", lists.get(position).get("Name").toString());
					intent.putExtra("gender", lists.get(position).get("Gender").toString());
					intent.putExtra("categoryid", lists.get(position).get("CategoryId").toString());
					intent.putExtra("handcateroryname", lists.get(position).get("HandCateroryName").toString());
					intent.putExtra("status", lists.get(position).get("Status").toString());
					intent.putExtra("Type", lists.get(position).get("Type").toString());
					startActivityForResult(intent, HAND_CARD_SET_ADD); 
			}
		}});
	}


	

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("手牌设置");
		// Value 1 gets the add icon, the shop picker title and the bottom bar; value 3 gets only
		// the add icon.
		if(Constant.getOtRt==1){
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
			handcardsetbottom.setVisibility(View.VISIBLE);
		}else if(Constant.getOtRt==3){
			titleLayout.setRightIconOne(R.mipmap.addimg);
			handcardsetbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}else{
			handcardsetbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER);  
		setStateCheckedMap(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		oncardsettv.setOnClickListener(this);
		offcardsettv.setOnClickListener(this);
		cardseteditall.setOnClickListener(this);
		cardsetedittv.setOnClickListener(this);
		cardsetallotv.setOnClickListener(this);
		cardsetedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke clears the rows and the checked rows and starts a new load
				// filtered by the current text.
				getedit=cardsetedit.getText().toString();
				mCheckedData.clear();
				setStateCheckedMap(false);
				lists.clear();
				if(handcardsetadapter!=null){
					handcardsetadapter.notifyDataSetChanged();
				}
				fetchData();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		// A result without data, such as a plain back press, leaves the list as it is.
		if(requestCode==HAND_CARD_SET_ADD&&data!=null){
			lists.clear();
			if(handcardsetadapter!=null){
				handcardsetadapter.notifyDataSetChanged();
			}
			fetchData();
		}
	}

	@Override
	protected void fetchData() {
		// Captured before the thread starts, so typing "a" then "ab" tags the two loads 1 and 2;
		// if load 1 answers last, handler drops it.
		final int load=++loadCount;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params=new HashMap<String, String>();
					if(isstatus==0){
						params.put("status", "0");
					}else{
						params.put("status", "1");
					}
					// A shop picked in the popup takes precedence over Constant.ShopCode; with
					// neither set, no ShopCode is sent.
					if(StringUtils.isNotEmpty(getshopcode)){
						params.put("ShopCode", getshopcode);
					}else if(StringUtils.isNotEmpty(Constant.ShopCode)){
						params.put("ShopCode", Constant.ShopCode);
					}
					if(StringUtils.isNotEmpty(getedit)){
						params.put("HandName", getedit);
					}
					// Asks for a single page of at most 2000 rows; further rows are never
					// requested.
					params.put("pageCurrent", "1");
					params.put("pageSize", "2000");
					String url = "https://api.handcard.example/PC/HandInfo/LoadHand";
					String json=HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");
					System.out.println(json);
					JSONObject jobject = new JSONObject(json);
					// A missing "Data" key, a bad body or a failed request throws, which the catch
					// below only prints, so no message is sent and the list stays empty.
					JSONArray jsonArray=jobject.getJSONArray("Data");
					// Rows are handed to the main thread, so the list the adapter shows never changes under it.
					ArrayList<HashMap<String, Object>> rows=new ArrayList<HashMap<String, Object>>();
					for (int i=0;i<jsonArray.length();i++) {
						HashMap<String,Object> item=new HashMap<String, Object>();
						JSONObject object=jsonArray.getJSONObject(i);
						// JSONObject.get throws on a missing key, so a single incomplete record
						// aborts the whole load.
						item.put("Id",object.get("Id"));
						item.put("ShopCode",object.get("ShopCode"));
						item.put("Name",object.get("Name"));
						item.put("Gender",object.get("Gender"));
						item.put("CategoryId",object.get("CategoryId"));
						item.put("HandCateroryName",object.get("HandCateroryName"));
						item.put("Status",object.get("Status"));
						item.put("Type",object.get("Type"));
						rows.add(item);
					}
					Message message=Message.obtain();
					message.what=1;
					message.arg1=load;
					message.obj=rows;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Created during activity construction, so its callbacks run on the main thread's Looper.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:{
				// Only the latest load is shown; a load started before it is dropped.
				if(msg.arg1!=loadCount){
					break;
				}
				// Appends rather than replaces; every caller in this class clears lists before
				// fetchData, which keeps rows from doubling.
				lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				// A new adapter is built on every shown load around the same lists and stateCheckedMap
				// instances.
				handcardsetadapter=new HandCardSetAdapter(lists,getApplicationContext(),stateCheckedMap);
				cardsetlist.setAdapter(handcardsetadapter);
				break;
			}
			}
			
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	
	/**  更新选择框状态 */
	private void updateCheckBoxStatus(View view, int position) {
		// Relies on the adapter storing its ViewHolder as the row view's tag.
		HandCardSetAdapter.ViewHolder holder = (HandCardSetAdapter.ViewHolder) view.getTag();
		holder.choiceno.toggle();
		stateCheckedMap.put(position, holder.choiceno.isChecked());
		if(holder.choiceno.isChecked()){
			mCheckedData.add(lists.get(position));
		}else{
			// HashMap.remove by equality takes out the first map with equal contents; two
			// identical rows are equal, so the count still drops by one.
			mCheckedData.remove(lists.get(position));
		}
		handcardsetadapter.notifyDataSetChanged();
	}
	
	/**  全选 */
	private void selectAll() {	
		// Ignored until the first load has built an adapter.
		if(handcardsetadapter==null){
			return;
		}
		mCheckedData.clear();
		handcardsetadapter.setShowCheckBox(true);
		// Choosing select-all also switches into check mode.
		isedit=false;
		if (isSelectedAll) {
			setStateCheckedMap(true);
			isSelectedAll = false;
			cardsetchoiceimg.setImageResource(R.mipmap.choice_yes_red);
			// Stores the same map objects the list holds, so deliver reads the current Id of each
			// row.
			mCheckedData.addAll(lists);
		} else {
			setStateCheckedMap(false);
			cardsetchoiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}
		handcardsetadapter.notifyDataSetChanged();
	}
	
	
	/**  反选  **/
	private void inverse(){
		mCheckedData.clear();
		for (int i = 0; i < lists.size(); i++) {
			// SparseBooleanArray.get returns false for a missing key, so a never-touched position
			// becomes checked.
			if(stateCheckedMap.get(i)){
				stateCheckedMap.put(i, false);
			}else{
				stateCheckedMap.put(i, true);
				mCheckedData.add(lists.get(i));
			}
			cardsetlist.setItemChecked(i, stateCheckedMap.get(i));
		}
		handcardsetadapter.notifyDataSetChanged();
	}
	
	
	/**  取消选择  */
	private void cancel(){
		// Leaves isedit unchanged; each caller sets it back to true afterwards.
		isSelectedAll=true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		cardsetchoiceimg.setImageResource(R.mipmap.choice_no_kong);
		handcardsetadapter.setShowCheckBox(false);
		handcardsetadapter.notifyDataSetChanged();
	}
	
	private void setStateCheckedMap(boolean value) {
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, value);
			cardsetlist.setItemChecked(i, value);
		}
	}
	
	
	 /**
	  * Callers pass the same TextView as both v and tv, giving it background id and text color
	  * resId.
	  */
	 public void setColors(View v,int id,TextView tv,int resId){
			v.setBackgroundDrawable(getBaseContext().getResources().getDrawable(id));
			tv.setTextColor(getResources().getColor(resId));
	 }
	 
	
	 /** 调配   */
	 private void deliver(){
		 // An empty selection shows a toast and opens nothing.
		 if(mCheckedData.size()==0){
			 Toast.makeText(this, "您还没有选中任何手牌！", Toast.LENGTH_SHORT).show();
		 }else{
			 ArrayList<String> psid=new ArrayList<String>();
			 for (int i = 0; i < mCheckedData.size(); i++) {
				 // Ids follow the order in which the rows were checked, or list order after a
				 // select-all.
				 psid.add(mCheckedData.get(i).get("Id").toString());
			}
			 Intent intent=new Intent(this, ConfigDeliverActivity.class);
			 intent.putStringArrayListExtra("psid", psid);
			 intent.putExtra("keyword", "手牌");
			 startActivity(intent);
		 }
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_small:
			// A new popup and item listener are made on each tap of the shop title.
			popwindows=new PopupWindowList(this);
			popwindows.showPopupWindow(titleLayout);
			popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					// Row 0 clears the shop code, so fetchData falls back to Constant.ShopCode.
					if(position==0){
						getshopcode="";
					}else{
						getshopcode=popwindows.list.get(position).get("ShopCode").toString();
					}
					// The title takes the chosen row's name, row 0 included.
					getshopname=popwindows.list.get(position).get("Name").toString();
					titleLayout.setsmallmTitle(getshopname);
					if(handcardsetadapter!=null){
						cancel();
					}
					isedit=true;
					lists.clear();
					if(handcardsetadapter!=null){
						handcardsetadapter.notifyDataSetChanged();
					}
					fetchData();
					popwindows.dismiss();
				}
			});
			break;	
		case R.id.on_card_set_tv:
			isstatus=0;
			// The list is cleared before cancel runs, so cancel resets no old positions in
			// stateCheckedMap.
			lists.clear();
			if(handcardsetadapter!=null){
				handcardsetadapter.notifyDataSetChanged();
				cancel();
				isedit=true;
			}
			fetchData();
			setColors(oncardsettv, R.drawable.shape_textview_blue,oncardsettv,R.color.white);
			setColors(offcardsettv, R.drawable.shape_textview_witch,offcardsettv, R.color.text_graytwo);
			break;
		case R.id.off_card_set_tv:
			isstatus=1;
			lists.clear();
			if(handcardsetadapter!=null){
				handcardsetadapter.notifyDataSetChanged();
				cancel();
				isedit=true;
			}
			fetchData();
			setColors(oncardsettv, R.drawable.shape_textview_witch,oncardsettv, R.color.text_graytwo);
			setColors(offcardsettv, R.drawable.shape_textview_blue,offcardsettv, R.color.white);
			break;
		case R.id.right_image_one:
			final Intent intent = new Intent(this, HandCardSetAddActivity.class);
			intent.putExtra("addtype","1");
			startActivityForResult(intent, HAND_CARD_SET_ADD);
			break;
			
		case R.id.left_image_one_nclick:
			finish();
			break;
			
		case R.id.card_set_edit_all:
			selectAll();
			break;
		case R.id.card_set_edit_tv:
			// Before the first load there is no adapter, so the edit toggle does nothing.
			if(handcardsetadapter==null){
				return;
			}
			if(isedit){
				handcardsetadapter.setShowCheckBox(true);
				handcardsetadapter.notifyDataSetChanged();
				isedit=false;
			}else{
				cancel();
				isedit=true;
			}
			break;
		case R.id.card_set_allo_tv:
			deliver();
			break;
		}
		
	}
}
