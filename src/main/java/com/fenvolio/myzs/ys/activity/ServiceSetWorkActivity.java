/*
 * Shows a shop's work stages in a grid, filtered by the name in the search box. The user can open
 * a stage, add one, or check several and pass their codes to ConfigDeliverActivity. fetchData
 * loads rows on a worker thread and hands them to the handler, which appends them to lists and
 * sets a new adapter. With isedit true a grid click opens ServiceSetWorkAddActivity; with it false
 * a click toggles a checkbox, and stateCheckedMap and mCheckedData record checks by position and
 * by row. Changing the search text or the shop, or getting a result back from the add screen,
 * clears lists and reloads.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.ServiceSetWorkAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSetWorkActivity extends BaseysAbstractActivity implements
		View.OnClickListener {

	public HeaderysTitleLayout titleLayout;
	private GridView worklist;
	public EditText workedit;
	public TextView workdelivertv, workedittv;
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows currently checked, kept in step with stateCheckedMap; deliver reads their UniqCode
	 * values.
	 */
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	private static final int SERVICE_SET_WORK_ADD = 100;
	/**
	 * Check flag per grid position, shared with the adapter. A position missing from it reads as
	 * false.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	/**
	 * Sets the direction of the next select-all: true checks every row, and false unchecks them
	 * all.
	 */
	private boolean isSelectedAll = true;
	/**
	 * True is normal mode, where clicks open a stage; false is checkbox mode, where clicks toggle
	 * checks.
	 */
	private boolean isedit = true;
	/**
	 * Incremented by every fetchData call. The handler accepts only a result tagged with the
	 * current value.
	 */
	private int loadCount;
	public RelativeLayout workeditall, workeditbottom;
	public ImageView workchoiceimg;
	public ServiceSetWorkAdapter servicesetworkadapter;
	private String getedit;
	private PopupWindowList popwindows;
	/**
	 * Shop chosen in the dropdown. When it is empty, fetchData falls back to Constant.ShopCode.
	 */
	public String getshopcode, getshopname;

	/**
	 * Each load adds its rows to lists and builds a new adapter over the same lists and
	 * stateCheckedMap objects, so changes made here to either show up after notifyDataSetChanged.
	 * Rows of a load that a later one replaced are dropped.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 1) {
				if (msg.arg1 != loadCount) {
					return false;
				}
				lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				servicesetworkadapter = new ServiceSetWorkAdapter(lists,
						getApplicationContext(), stateCheckedMap);
				worklist.setAdapter(servicesetworkadapter);
			}
			return false;
		}
	});

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_service_work);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_service_work);
		worklist = (GridView) findViewById(R.id.service_work_gridview);
		workedit = (EditText) findViewById(R.id.service_work_edit);
		workedittv = (TextView) findViewById(R.id.service_work_edit_tv);
		workdelivertv = (TextView) findViewById(R.id.service_work_deliver_tv);
		workeditall = (RelativeLayout) findViewById(R.id.service_work_edit_all);
		workchoiceimg = (ImageView) findViewById(R.id.service_work_choice_img);
		workeditbottom = (RelativeLayout) findViewById(R.id.service_work_edit_bottom);
		worklist.setSelector(new ColorDrawable(Color.TRANSPARENT));

		worklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { // 每一条listview的点击事件
				// In checkbox mode a click only changes that row's check.
				if (!isedit) {
					updateCheckBoxStatus(view, position);
				} else {
					// A click opens a stage only when Constant.getOtRt is 1 or 3. The row's name,
					// code and shop code are sent along with addtype 2.
					if (Constant.getOtRt == 1 || Constant.getOtRt == 3) {
						Intent intent = new Intent(ServiceSetWorkActivity.this,
								ServiceSetWorkAddActivity.class);
						intent.putExtra("cardname",
								lists.get(position).get("Name").toString());
						intent.putExtra("cardcode", lists.get(position)
								.get("UniqCode").toString());
						intent.putExtra("cardshopcode", lists.get(position)
								.get("ShopCode").toString());
						intent.putExtra("addtype", "2");
						startActivityForResult(intent, SERVICE_SET_WORK_ADD);
					}
				}

			}
		});

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("工序设置");
		// Value 1 shows the add icon, the shop title and the bottom bar. Value 3 shows the add
		// icon but hides the bar. Any other value hides the bar and sets no add icon.
		if (Constant.getOtRt == 1) {
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
			workeditbottom.setVisibility(View.VISIBLE);
		} else if (Constant.getOtRt == 3) {

			titleLayout.setRightIconOne(R.mipmap.addimg);
			workeditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		} else {
			workeditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER);
		// Marks the rows loaded so far as unchecked. Rows that arrive later read as unchecked from
		// the map's default.
		setStateCheckedMap(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		workeditall.setOnClickListener(this);
		workedittv.setOnClickListener(this);
		workdelivertv.setOnClickListener(this);
		workedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change clears the grid and its checks and reloads with the new name
				// filter. The adapter exists only once the first load has posted message 1.
				getedit = workedit.getText().toString();
				mCheckedData.clear();
				setStateCheckedMap(false);
				lists.clear();
				if (servicesetworkadapter != null) {
					servicesetworkadapter.notifyDataSetChanged();
				}
				fetchData();
			}
		});

	}

	@Override
	protected void fetchData() {
		// Example: if loads 2 and 3 are both in flight and load 2 answers last, its arg1 of 2 no
		// longer equals loadCount 3, and the handler ignores it.
		final int load = ++loadCount;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					// The name filter is sent only when the search box is non-empty. The dropdown
					// shop takes precedence over Constant.ShopCode, and with neither set the
					// request carries no ShopCode.
					if (StringUtils.isNotEmpty(getedit))
						params.put("WorkStagesName", getedit);
					if (StringUtils.isNotEmpty(getshopcode)) {
						params.put("ShopCode", getshopcode);
					} else {
						if (StringUtils.isNotEmpty(Constant.ShopCode))
							params.put("ShopCode", Constant.ShopCode);
					}

					String strSubmit = HttpUtils.submitPostData(
							"https://api.example/PC/SerElement/LoadWorkStages",
							Constant.getMyBase, params, "utf-8");
					System.out.println(strSubmit);
					JSONObject jsonObject = new JSONObject(strSubmit);
					// Each Data element needs UniqCode, ShopCode and Name. A missing key or a
					// non-JSON reply is caught and printed, and this load adds no rows.
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					// Rows are handed to the main thread, so the list the adapter shows never changes under it.
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> listItem = new HashMap<String, Object>();
						JSONObject obj = jsonArray.getJSONObject(i);
						listItem.put("UniqCode", obj.get("UniqCode"));
						listItem.put("ShopCode", obj.get("ShopCode"));
						listItem.put("Name", obj.get("Name"));

						rows.add(listItem);
					}

					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = rows;
					msg.arg1 = load;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SERVICE_SET_WORK_ADD:
			// Reloads whenever the add screen returns any intent; a null intent leaves the grid
			// unchanged.
			if (data != null) {
				lists.clear();
				if (servicesetworkadapter != null) {
					servicesetworkadapter.notifyDataSetChanged();
				}
				fetchData();
			}

			break;
		}

	}

	/**
	 * Reached only in checkbox mode. The clicked view's holder carries the checkbox, which is
	 * flipped first and then copied into stateCheckedMap and mCheckedData. Removal finds the row
	 * by map equality.
	 */
	private void updateCheckBoxStatus(View view, int position) {
		ServiceSetWorkAdapter.ViewHolder holder = (ServiceSetWorkAdapter.ViewHolder) view.getTag();
		holder.choiceno.toggle(); // 反选
		stateCheckedMap.put(position, holder.choiceno.isChecked());
		if (holder.choiceno.isChecked()) {
			mCheckedData.add(lists.get(position));
		} else {
			mCheckedData.remove(lists.get(position));
		}
		servicesetworkadapter.notifyDataSetChanged();

	}

	/**
	 * 全选
	 */
	private void selectAll() {
		if (servicesetworkadapter == null) {
			return;
		}
		// Switches to checkbox mode and alternates on each call. The first call checks all loaded
		// rows and copies them to mCheckedData; the next unchecks them and leaves mCheckedData
		// empty. Example: with 5 rows, one tap makes deliver send 5 codes, and a second tap leaves
		// none.
		mCheckedData.clear();
		servicesetworkadapter.setShowCheckBox(true);
		isedit = false;
		if (isSelectedAll) {
			setStateCheckedMap(true);
			isSelectedAll = false;
			workchoiceimg.setImageResource(R.mipmap.choice_yes_red);
			mCheckedData.addAll(lists);
		} else {
			setStateCheckedMap(false);
			workchoiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}

		servicesetworkadapter.notifyDataSetChanged();
	}

	/**
	 * 反选
	 */
	private void inverse() {
		// Flips each position's flag and rebuilds mCheckedData from the rows that end up checked.
		// An unset position counts as unchecked, so it becomes checked.
		mCheckedData.clear();
		for (int i = 0; i < lists.size(); i++) {
			if (stateCheckedMap.get(i)) {
				stateCheckedMap.put(i, false);
			} else {
				stateCheckedMap.put(i, true);
				mCheckedData.add(lists.get(i));
			}
			worklist.setItemChecked(i, stateCheckedMap.get(i)); // 选中ListView
		}
		servicesetworkadapter.notifyDataSetChanged();
	}

	/**
	 * 清除
	 */
	private void cancel() {
		if (servicesetworkadapter == null) {
			return; // before any list has arrived there is nothing to reset
		}
		// Leaves isedit to the caller; both callers set it back to true afterwards.
		isSelectedAll = true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		workchoiceimg.setImageResource(R.mipmap.choice_no_kong);
		servicesetworkadapter.setShowCheckBox(false);
		servicesetworkadapter.notifyDataSetChanged();
	}

	/**
	 * 设置CheckBox的选中状态
	 */
	private void setStateCheckedMap(boolean flag) {
		// Covers only positions below lists.size(). To reset the old rows it must run before lists
		// is cleared, as afterTextChanged and the shop dropdown do.
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, flag);
			worklist.setItemChecked(i, flag);
		}

	}

	/**
	 * 开始转让
	 */
	private void deliver() {
		// Nothing is sent when no row is checked. Otherwise the UniqCode of every checked row goes
		// into the psid list, with a fixed keyword.
		if (mCheckedData.size() == 0) {
			Toast.makeText(this, "您还没有选中任何工序！", Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < mCheckedData.size(); i++) {
				list.add(mCheckedData.get(i).get("UniqCode").toString());
			}
			Intent intent = new Intent(this, ConfigDeliverActivity.class);
			intent.putStringArrayListExtra("psid", list);
			intent.putExtra("keyword", "工序");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.tv_small:// 点击下拉

			popwindows = new PopupWindowList(this);
			popwindows.showPopupWindow(titleLayout);
			popwindows.poplistview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Entry 0 clears the shop filter; every other entry takes that shop's
							// ShopCode.
							if (position == 0) {
								getshopcode = "";

							} else {
								getshopcode = popwindows.list.get(position)
										.get("ShopCode").toString();

							}
							getshopname = popwindows.list.get(position).get("Name")
									.toString();
							titleLayout.setsmallmTitle(getshopname);
							// cancel runs before lists.clear so the old rows' checks are reset,
							// and isedit returns to normal mode before the reload.
							cancel();
							isedit = true;
							lists.clear();
							if (servicesetworkadapter != null) {
								servicesetworkadapter.notifyDataSetChanged();
							}
							fetchData();
							popwindows.dismiss();
						}

					});
			break;
		case R.id.right_image_one: // 新增工序
			Intent intent = new Intent(this, ServiceSetWorkAddActivity.class);
			intent.putExtra("addtype", "1");
			startActivityForResult(intent, SERVICE_SET_WORK_ADD);

			break;
		case R.id.service_work_edit_all:

			selectAll();

			break;

		case R.id.service_work_deliver_tv:

			deliver();
			break;

		case R.id.service_work_edit_tv:// 编辑
			// Before the first load arrives there is no adapter, so the button does nothing.
			if (servicesetworkadapter == null) {
				break;
			}
			// Switches modes. Leaving normal mode shows checkboxes without checking any; leaving
			// checkbox mode resets everything through cancel.
			if (isedit) {
				servicesetworkadapter.setShowCheckBox(true);
				servicesetworkadapter.notifyDataSetChanged();
				isedit = false;
			} else {
				cancel();
				isedit = true;
			}

			break;
		}
	}
}
