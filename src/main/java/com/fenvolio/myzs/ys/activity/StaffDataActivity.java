/*
 * Shows a staff list loaded from the server, filtered by employment status, shop and search text.
 * Tapping a row in normal mode opens that staff member for editing; in check mode, tapping a row
 * ticks it, and the ticked rows' codes are passed to the allot and allot-record screens. Each
 * reload clears lists first, then calls fetchData, which builds rows on a worker thread and posts
 * them to loadHandler; the handler appends them on the main thread and rebinds the adapter. lists,
 * mCheckedData and stateCheckedMap are kept in step by row position.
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
import com.fenvolio.myzs.adapter.StaffDataAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置--员工信息
 *
 */
public class StaffDataActivity extends BaseysAbstractActivity implements
		View.OnClickListener {
	/**
	 * Request code shared by the add button and row taps, so onActivityResult reloads after either
	 * screen returns.
	 */
	private static final int STAFF_DATA_ADD = 100;
	public HeaderysTitleLayout titleLayout;
	public EditText dataedit;
	public TextView yesjobtv, nojobtv;
	private ListView datalist;
	public TextView nulltext; // 空数据

	public StaffDataAdapter staffdataadapter;
	/**
	 * Rows currently shown. The adapter holds this same list, so callers clear it and call
	 * notifyDataSetChanged before the handler refills it.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();

	/**
	 * Ticked rows, in tick order. They are the same map objects held in lists, so remove in
	 * updateCheckBoxStatus finds them.
	 */
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Position to checked flag, passed into each new adapter. Positions never put read as false.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	public RelativeLayout dataeditall, staffdataeditbottom; // 编辑;
	public ImageView datachoiceimg;
	/**
	 * True when the next select-all tap should tick every row. False when it should clear them.
	 */
	private boolean isSelectedAll = true;
	public TextView dataedittv, dataallottv, dataallotrecordtv; // 分配;
	/**
	 * True is normal mode, where a row tap opens the staff screen. False is check mode, where a
	 * row tap toggles the tick.
	 */
	private boolean isedit = true;

	// 下拉框
	private PopupWindowList popwindows;
	public String getshopname;
	public String getshopcode;

	/**
	 * Any value other than 0 is sent to the server as Status 1.
	 */
	public int isStatus = 1; // 是否 在职 1 在职 0 离职
	private String getedit; // 输入文字
	private JSONArray jsonAry; // 员工列表数据
	/**
	 * Counts fetches started. The handler applies only the result whose number matches the latest
	 * count.
	 */
	private int loadCount;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_staff_data);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_staff_data);
		dataedit = (EditText) findViewById(R.id.data_edit); // 输入框
		yesjobtv = (TextView) findViewById(R.id.on_job_tv); // 在职
		nojobtv = (TextView) findViewById(R.id.no_job_tv); // 离职
		datalist = (ListView) findViewById(R.id.staff_data_list);
		dataeditall = (RelativeLayout) findViewById(R.id.staff_data_edit_all);
		datachoiceimg = (ImageView) findViewById(R.id.staff_data_choice_img);
		dataedittv = (TextView) findViewById(R.id.staff_data_edit_tv);
		dataallottv = (TextView) findViewById(R.id.staff_data_allot_tv);
		dataallotrecordtv = (TextView) findViewById(R.id.staff_data_allotrecord_tv);
		staffdataeditbottom = (RelativeLayout) findViewById(R.id.staff_data_edit_bottom);
		nulltext = (TextView) findViewById(R.id.kong_text);

		datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Check mode: toggle the row's tick. Otherwise open StaffDataAddActivity with
				// addtype "2" and the row's UserCode and Id.
				if (!isedit) {
					updateCheckBoxStatus(view, position);
				} else {
					Intent staffadd = new Intent(StaffDataActivity.this,
							StaffDataAddActivity.class);
					staffadd.putExtra("putusercode", lists.get(position)
							.get("UserCode").toString());
					staffadd.putExtra("putid", lists.get(position).get("Id")
							.toString());
					staffadd.putExtra("addtype", "2");
					startActivityForResult(staffadd, STAFF_DATA_ADD);
				}
			}
		});

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

		titleLayout.setTitle("员工资料");
		// Only value 1 shows the bottom edit bar and the shop picker title. Values 2 and 3 keep
		// the add icon but hide the bar. Any other value shows neither the icon nor the bar.
		if (Constant.getOtRt == 1) {

			titleLayout.titleText();

			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
			staffdataeditbottom.setVisibility(View.VISIBLE);
		} else if (Constant.getOtRt == 3 || Constant.getOtRt == 2) {
			titleLayout.setRightIconOne(R.mipmap.addimg);
			staffdataeditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		} else {
			staffdataeditbottom.setVisibility(View.GONE);

			titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER); // title 居中
		// lists is still empty at this point, so this loop writes no positions.
		setStateCheckedMap(false);

	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		yesjobtv.setOnClickListener(this);
		nojobtv.setOnClickListener(this);
		dataeditall.setOnClickListener(this);
		dataedittv.setOnClickListener(this);
		dataallottv.setOnClickListener(this);
		dataallotrecordtv.setOnClickListener(this);
		// 输入框查询
		dataedit.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				getedit = dataedit.getText().toString();
				// Every text change clears the rows and their checks and starts a fresh fetch with
				// the current text.
				mCheckedData.clear();
				// Must run before lists.clear(), because setStateCheckedMap only walks positions
				// up to lists.size().
				setStateCheckedMap(false);
				lists.clear();
				if (staffdataadapter != null) {
					staffdataadapter.notifyDataSetChanged();
				}
				fetchData();

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case STAFF_DATA_ADD:

			// Reloads whenever the returned Intent is non-null, whatever the result code. A back
			// press with no data keeps the current rows.
			if (data != null) {
				lists.clear();
				if (staffdataadapter != null) {
					staffdataadapter.notifyDataSetChanged();
				}
				fetchData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void fetchData() {
		// Incremented on the main thread before the worker starts. If fetches 3 and 4 overlap,
		// fetch 3's rows arrive with arg1 3 while loadCount is 4 and are dropped.
		final int load = ++loadCount;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "https://api.example/PC/UserMgt/LoadStaff";
					HashMap<String, String> params = new HashMap<String, String>();
					// 变量参数
					params.put("pageIndex", "1");
					// A single page of up to 1000 rows. No further pages are requested.
					params.put("pageSize", "1000");
					if (isStatus == 0) {
						params.put("Status", "0");

					} else {
						params.put("Status", "1");
					}

					// An empty shop code, as set by the picker's first entry, sends no ShopCode,
					// so the server is not filtered by shop.
					if (StringUtils.isNotEmpty(getshopcode))
						params.put("ShopCode", getshopcode);

					if (StringUtils.isNotEmpty(getedit))
						params.put("Search", getedit);

					String result = HttpUtils.submitPostData(url,
							Constant.getMyBase, params, "utf-8");

					System.out.println(result); // 打印查看获得的结果
					JSONObject jsonObjects = new JSONObject(result);
					jsonAry = jsonObjects.getJSONArray("Data");
					// Rows are handed to the main thread, so the list the adapter shows never changes under it.
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

					for (int i = 0; i < jsonAry.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj = jsonAry.getJSONObject(i);

						// JSONObject.get throws if a key is absent. The catch below then drops the
						// whole load, and no message is sent.
						map.put("Id", jsonObj.get("Id"));
						map.put("UserCode", jsonObj.get("UserCode"));
						map.put("EmployeeNumber", jsonObj.get("EmployeeNumber"));
						map.put("Sex", jsonObj.get("Sex"));
						map.put("Name", jsonObj.get("Name"));
						map.put("PositionName", jsonObj.get("PositionName"));
						map.put("Phone", jsonObj.get("Phone"));
						map.put("EntryDateStr", jsonObj.get("EntryDateStr"));
						map.put("IsAPP", jsonObj.get("IsAPP"));

						map.put("ShopName", jsonObj.get("ShopName"));
						map.put("ShopCode", jsonObj.get("ShopCode"));

						rows.add(map);
					}

					loadHandler.sendMessage(Message.obtain(loadHandler, 1, load, 0, rows));

				} catch (Exception e) {
					// On any failure no message is posted, so the list the caller cleared stays
					// empty and nulltext stays as it was.
					e.printStackTrace();
				}

			}

		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch lists and views.
	 */
	private Handler loadHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// A stale result from an older fetch is ignored, so a slow reply cannot overwrite
				// a newer filter's rows.
				if (msg.arg1 != loadCount) {
					break;
				}
				// Appends rather than replaces, which is why every caller clears lists before
				// fetchData.
				lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				// With no rows the old adapter is kept. It already shows nothing, because lists
				// was cleared and notified.
				if (lists.size() == 0) {
					nulltext.setVisibility(View.VISIBLE);
				} else {
					nulltext.setVisibility(View.GONE);
					// A new adapter is built on every load and shares stateCheckedMap, so check
					// states stay keyed by row position.
					staffdataadapter = new StaffDataAdapter(lists,
							getApplicationContext(), stateCheckedMap);
					datalist.setAdapter(staffdataadapter);

				}

				break;

			default:
				break;
			}
			return false;
		}

	});

	// 更新ListView中的CheckBox状态
	private void updateCheckBoxStatus(View view, int position) {
		// The tag is the adapter's ViewHolder for the tapped row, so this works only with views
		// made by StaffDataAdapter.
		StaffDataAdapter.ViewHolder holder = (StaffDataAdapter.ViewHolder) view
				.getTag();

		// 修改CheckBox的选中状态
		holder.choiceno.toggle();
		// Stores the new state by position so a rebuilt adapter ticks the same row again.
		stateCheckedMap.put(position, holder.choiceno.isChecked());
		if (holder.choiceno.isChecked()) {
			mCheckedData.add(lists.get(position));
		} else {
			mCheckedData.remove(lists.get(position));
		}
		staffdataadapter.notifyDataSetChanged();
	}

	/**
	 * Also switches into check mode, so select-all works even before the edit button was tapped.
	 */
	private void selectAll() {
		if (staffdataadapter == null) {
			return;
		}
		mCheckedData.clear();
		staffdataadapter.setShowCheckBox(true);
		isedit = false;

		// Alternates on each tap. The first tap ticks every row and copies all of lists into
		// mCheckedData. The next tap unticks all and leaves mCheckedData empty.
		if (isSelectedAll) {
			setStateCheckedMap(true);
			isSelectedAll = false;
			datachoiceimg.setImageResource(R.mipmap.choice_yes_red);// 点击全选
																	// 钩选择
			mCheckedData.addAll(lists);
		} else {

			setStateCheckedMap(false);
			datachoiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}
		staffdataadapter.notifyDataSetChanged();
	}

	// 反选
	private void inverse() {
		// Rebuilds the selection from scratch. Each row is flipped, and only the rows that end up
		// ticked are re-added, in position order.
		mCheckedData.clear();
		for (int i = 0; i < lists.size(); i++) {
			if (stateCheckedMap.get(i)) {
				stateCheckedMap.put(i, false);
			} else {
				stateCheckedMap.put(i, true);
				mCheckedData.add(lists.get(i));
			}
			datalist.setItemChecked(i, stateCheckedMap.get(i));
		}
		staffdataadapter.notifyDataSetChanged();
	}

	/**
	 * Resets the ticks, the select-all toggle and its icon, and hides the checkboxes. It does not
	 * touch isedit; the edit button and shop picker set it to true after calling this.
	 */
	private void cancel() {
		isSelectedAll = true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		datachoiceimg.setImageResource(R.mipmap.choice_no_kong);
		if (staffdataadapter != null) {
			staffdataadapter.setShowCheckBox(false);
			staffdataadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Covers only positions below lists.size(). Keys for positions beyond the current rows keep
	 * their old values.
	 */
	private void setStateCheckedMap(boolean bool) {
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, bool);
			datalist.setItemChecked(i, bool);
		}
	}

	// 单独抽出一个方法 修改选中提示的背景区域和字体
	public void setColors(View view, int background, TextView tv, int color) {
		// Takes resource ids, not resolved values. The status tabs pass the same view as both view
		// and tv.
		view.setBackgroundDrawable(getBaseContext().getResources().getDrawable(
				background));
		tv.setTextColor(getResources().getColor(color));
	}

	// 分配
	private void deliver() {
		if (mCheckedData.size() == 0) {
			Toast.makeText(this, "您还没有选中任何员工！", Toast.LENGTH_SHORT).show();

		} else {
			// Names and codes are joined in tick order. Each is followed by a comma, so with codes
			// "u1" and "u2" the builder holds "u1,u2,", and substring(0, 5) drops the last comma
			// to give "u1,u2".
			StringBuilder shopnames = new StringBuilder();
			for (int i = 0; i < mCheckedData.size(); i++) {
				shopnames.append(mCheckedData.get(i).get("ShopName").toString());
				shopnames.append(",");
			}

			StringBuilder usercodes = new StringBuilder();
			for (int i = 0; i < mCheckedData.size(); i++) {
				usercodes.append(mCheckedData.get(i).get("UserCode").toString());
				usercodes.append(",");
			}

			Intent allot = new Intent(this, StaffAllotActivity.class);

			allot.putExtra("putygname", shopnames.length() < 1 ? "" : shopnames
					.toString().substring(0, shopnames.toString().length() - 1));
			allot.putExtra("putygcode", usercodes.length() < 1 ? "" : usercodes
					.toString().substring(0, usercodes.toString().length() - 1));
			startActivity(allot);

		}
	}

	// 分配 记录
	private void deliverRecord() {
		if (mCheckedData.size() == 0) {
			Toast.makeText(this, "您还没有选中任何员工！", Toast.LENGTH_SHORT).show();

		} else {

			// Same joining as deliver, but only user codes are sent to the record screen.
			StringBuilder usercodes = new StringBuilder();
			for (int i = 0; i < mCheckedData.size(); i++) {
				usercodes.append(mCheckedData.get(i).get("UserCode").toString());
				usercodes.append(",");
			}

			Intent allot = new Intent(this, StaffAllotRecordActivity.class);
			allot.putExtra("putygcode", usercodes.length() < 1 ? "" : usercodes
					.toString().substring(0, usercodes.toString().length() - 1));
			startActivity(allot);

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// addtype "1" opens the add screen empty. Row taps use "2" with the row's ids.
		case R.id.right_image_one: // 添加按钮
			Intent staffadd = new Intent(StaffDataActivity.this,
					StaffDataAddActivity.class);
			staffadd.putExtra("addtype", "1");
			startActivityForResult(staffadd, STAFF_DATA_ADD);
			break;
		case R.id.left_image_one_nclick:
			this.finish();
			break;
		case R.id.on_job_tv: // 在职

			// Switching tabs clears the rows and the ticks, fetches with the new status, then
			// swaps the blue and white styles between the two tabs.
			isStatus = 1;
			lists.clear();
			if (null != staffdataadapter) {
				staffdataadapter.notifyDataSetChanged();
				cancel();
			}
			fetchData();

			setColors(yesjobtv, R.drawable.shape_textview_blue, yesjobtv,
					R.color.white);
			setColors(nojobtv, R.drawable.shape_textview_witch, nojobtv,
					R.color.text_graytwo);
			break;
		case R.id.no_job_tv: // 离职
			isStatus = 0;
			lists.clear();
			if (null != staffdataadapter) {
				staffdataadapter.notifyDataSetChanged();
				cancel();
			}
			fetchData();

			setColors(yesjobtv, R.drawable.shape_textview_witch, yesjobtv,
					R.color.text_graytwo);
			setColors(nojobtv, R.drawable.shape_textview_blue, nojobtv,
					R.color.white);
			break;
		case R.id.staff_data_edit_all:// 点击全选
			selectAll();// 点击全选
			break;
		case R.id.staff_data_edit_tv: // 编辑
			if (staffdataadapter == null) {
				return;
			}
			// Toggles between normal mode and check mode. Leaving check mode clears every tick
			// through cancel.
			if (isedit) {
				staffdataadapter.setShowCheckBox(true);
				staffdataadapter.notifyDataSetChanged();
				isedit = false;
			} else {
				cancel();
				isedit = true;
			}
			break;
		case R.id.staff_data_allot_tv: // 分配
			deliver();
			break;
		case R.id.staff_data_allotrecord_tv: // 分配记录
			deliverRecord();
			break;
		case R.id.tv_small:
			// A new popup is built on each tap and anchored to the title bar. Its rows come from
			// popwindows.list.
			popwindows = new PopupWindowList(StaffDataActivity.this);
			popwindows.showPopupWindow(titleLayout);

			popwindows.poplistview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The first entry clears the shop filter. Any other entry filters by
							// that row's ShopCode. Either way, its Name becomes the title.
							if (position == 0) {
								getshopcode = "";
							} else {
								getshopcode = popwindows.list.get(position)
										.get("ShopCode").toString();
							}
							getshopname = popwindows.list.get(position)
									.get("Name").toString();
							titleLayout.setsmallmTitle(getshopname);
							// Changing shop ends check mode and reloads from an empty list before
							// the popup closes.
							cancel();
							isedit = true;

							lists.clear();
							if (staffdataadapter != null) {
								staffdataadapter.notifyDataSetChanged();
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
