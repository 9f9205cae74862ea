/*
 * Lets the user name a service category and choose its work stages, then saves or deletes the
 * category through the server. findViews reads the category and a JSON array of stages from the
 * launching intent. fetchData parses that array into lists and posts message 2, and the handler
 * then builds multi-select labels with the rows marked IsSel already selected. Saving turns the
 * selected labels into accountArray and posts it with the name from a worker thread. Saving and
 * deleting both store the server's Tips text in getTips and post message 1, which shows that text,
 * returns RESULT_OK and closes the screen.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.json.UpServiceSetSortJson;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.CustomDialog;
import com.fenvolio.myzs.view.LabelsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSetSortAddActivity extends BaseysAbstractActivity implements
		View.OnClickListener {

	public HeaderysTitleLayout titleLayout;
	public EditText addedit;
	/**
	 * All but getTips are filled from intent extras in findViews. getTips is written by a worker
	 * thread and read on the main thread once message 1 arrives.
	 */
	private String getaddtype, getcardname, getcardid, getTips, tworkstages,
			getcardshopcode;
	private List<String> stringList = new ArrayList<String>();
	private LabelsView labelsView;
	public TextView deletetv, preservetv;
	/**
	 * One map per stage with UniqCode, Name and IsSel. Label index i refers to lists row i, which
	 * getlabelsdata relies on to map selected labels back to stage codes.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	private List<Integer> positions = new ArrayList<Integer>();
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	/**
	 * Rebuilt by each getlabelsdata call and read by the save thread, so it must be rebuilt before
	 * that thread starts, as onClick does.
	 */
	private JSONArray accountArray;
	private LinearLayout sortaddgx;
	/**
	 * Holds 1 until the first label click and 2 afterwards, so the warning dialog appears at most
	 * once per screen.
	 */
	private int oneclick = 1;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Message 1 follows a finished save or delete. getTips was set before the message was
			// sent, so it holds that response's text.
			if (msg.what == 1) {
				Toast.makeText(ServiceSetSortAddActivity.this, getTips, Toast.LENGTH_SHORT)
						.show();
				Intent intent1 = new Intent();
				ServiceSetSortAddActivity.this
						.setResult(Activity.RESULT_OK, intent1);
				finish();
			}
			if (msg.what == 2)
				labelsdata();
			return false;
		}
	});

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_service_sort_add);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_service_sort_add);
		addedit = (EditText) findViewById(R.id.service_sort_add_edit);
		labelsView = (LabelsView) findViewById(R.id.service_sort_labelsView);
		deletetv = (TextView) findViewById(R.id.service_sort_delete_tv);
		preservetv = (TextView) findViewById(R.id.service_sort_preserve_tv);
		sortaddgx = (LinearLayout) findViewById(R.id.sort_add_gx);
		Intent intent = getIntent();
		getaddtype = intent.getStringExtra("addtype");
		getcardname = intent.getStringExtra("cardname");
		getcardid = intent.getStringExtra("cardid");
		getcardshopcode = intent.getStringExtra("cardshopcode");
		tworkstages = intent.getStringExtra("tworkstages");
		// addtype 1 hides the delete button; any other integer shows it.
		if (Integer.parseInt(getaddtype) == 1) {
			deletetv.setVisibility(View.GONE);
		} else
			deletetv.setVisibility(View.VISIBLE);
		if (StringUtils.isNotEmpty(getcardname)) {
			addedit.setText(getcardname);
		}

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("服务分类添加");
		titleLayout.setTitleGravity(Gravity.CENTER);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		deletetv.setOnClickListener(this);
		preservetv.setOnClickListener(this);
	}

	@Override
	protected void fetchData() {

		try {
			// Each stage object must carry UniqCode, Name and IsSel. A missing key or bad JSON
			// throws, the catch below prints it, and message 2 is never sent, so no labels appear.
			JSONArray array = new JSONArray(tworkstages);
			for (int i = 0; i < array.length(); i++) {
				HashMap<String, Object> listItem = new HashMap<String, Object>();
				JSONObject obj = array.getJSONObject(i);
				listItem.put("UniqCode", obj.get("UniqCode"));
				listItem.put("Name", obj.get("Name"));
				listItem.put("IsSel", obj.get("IsSel"));
				lists.add(listItem);
			}
			// The labels are built later, when the main looper handles message 2, not inside this
			// call.
			Message msg2 = Message.obtain();
			msg2.what = 2;
			handler.sendMessage(msg2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends to stringList and positions without clearing them, so it runs once per fetchData.
	 * Example: rows X, Y, Z with IsSel true on X and Z give labels X, Y, Z with positions [0, 2]
	 * preselected.
	 */
	public void labelsdata() {

		for (int i = 0; i < lists.size(); i++) {
			stringList.add(lists.get(i).get("Name").toString());
			if (lists.get(i).get("IsSel").toString().equals("true")) {
				positions.add(i);
			}
		}
		labelsView.setLabels(stringList);
		labelsView.setSelectType(LabelsView.SelectType.MULTI);
		labelsView.setMaxSelect(1000);
		labelsView.setSelects(positions);
		labelsView.getSelectLabelDatas();
		labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
			@Override
			public void onLabelClick(TextView label, Object data, int position) {
				// 提示
				if (oneclick == 1) {
					// The flag is flipped before the dialog shows, so later clicks skip the dialog
					// whichever button is pressed.
					oneclick = 2;
					CustomDialog.Builder builder = new CustomDialog.Builder(
							ServiceSetSortAddActivity.this);
					builder.setMessage("重新设置分类工序会清空该分类以及该分类下的提成设置，请谨慎操作！");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Cancel closes the screen without saving anything.
									finish();
								}
							});
					builder.create().show();
				}

			}

		});

		labelsView
				.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {

					@Override
					public void onLabelSelectChange(TextView label, Object data,
							boolean isSelect, int position) {

					}
				});

	}

	/**
	 * Builds accountArray from the labels selected right now. Each selected index is looked up in
	 * lists, and each stage that is kept is serialized with Gson and re-parsed into a JSONObject.
	 * Example: selections [0, 2] with codes A and C give a two-element array.
	 */
	public void getlabelsdata() {
		List<UpServiceSetSortJson> stageList = new ArrayList<UpServiceSetSortJson>();
		String stageCode = "";
		// Entries with an empty UniqCode are skipped, so accountArray can hold fewer items than
		// there are selected labels. Indices stay dense because they follow stageList.
		selectedPositions = labelsView.getSelectLabels();
		for (int i = 0; i < selectedPositions.size(); i++) {
			stageCode = lists.get(selectedPositions.get(i)).get("UniqCode").toString();
			if (StringUtils.isNotEmpty(stageCode)) {
				UpServiceSetSortJson workListItem = new UpServiceSetSortJson(
						getcardid, "", stageCode, "0", "0", "1");
				stageList.add(workListItem);
			}
		}

		Gson gson = new Gson();
		JSONObject jsonObj = null;
		accountArray = new JSONArray();
		for (int i = 0; i < stageList.size(); i++) {
			// The Gson output is re-parsed so the array holds JSONObjects. A parse failure is
			// printed and the loop goes on.
			String modelJson = gson.toJson(stageList.get(i));
			try {
				jsonObj = new JSONObject(modelJson);
				accountArray.put(i, jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.i("", accountArray.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.service_sort_preserve_tv:
			// getlabelsdata runs before the name check, so accountArray matches the current
			// selection by the time the thread reads it.
			getlabelsdata();
			final String getedit = addedit.getText().toString();
			if (StringUtils.isNotEmpty(getedit)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							// SerCategoryCode is sent only when a category id came with the
							// intent; without one, only the name and the stage set are posted.
							if (StringUtils.isNotEmpty(getcardid))
								params.put("SerCategoryCode", getcardid);
							params.put("CategoryName", getedit);
							params.put("SerWorkStagesSet",
									accountArray.toString());

							String strSubmit = HttpUtils.submitPostData(
									"https://api.example/PC/SerElement/AddOrUpdateSerCategory",
									Constant.getMyBase, params, "utf-8");
							System.out.println(strSubmit);
							// The response must be JSON with a Tips string. Otherwise the
							// exception is printed, no message is sent, and the screen stays open.
							JSONObject jsonObject = new JSONObject(strSubmit);

							getTips = jsonObject.getString("Tips");

							Message msg = Message.obtain();
							msg.what = 1;
							handler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Toast.makeText(ServiceSetSortAddActivity.this, "请输入名称", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.service_sort_delete_tv:
			CustomDialog.Builder dialog = new CustomDialog.Builder(this);
			dialog.setMessage("确定要删除该职位信息？");
			dialog.setTitle("提示");
			dialog.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										HashMap<String, String> params = new HashMap<String, String>();
										// The delete request uses the id and shop code from the
										// intent, plus Constant.IsDisplay.
										params.put("CateCode", getcardid);
										params.put("IsDisplay",
												Constant.IsDisplay);
										params.put("ShopCode", getcardshopcode);
										String strSubmit = HttpUtils
												.submitPostData(
														"https://api.example/PC/SerElement/DeleteSerCategory",
														Constant.getMyBase,
														params, "utf-8");
										System.out.println(strSubmit);
										JSONObject jsonObject = new JSONObject(
												strSubmit);
										getTips = jsonObject.getString("Tips");
										Message msg = Message.obtain();
										msg.what = 1;
										handler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							// Dismisses at once while the request keeps running; message 1 closes
							// the screen when the request completes.
							dialog.dismiss();
						}

					});

			dialog.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.create().show();
			break;
		}
	}
}
