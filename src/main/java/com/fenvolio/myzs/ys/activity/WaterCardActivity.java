package com.fenvolio.myzs.ys.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.content.ServerContent;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 水牌管理: the water cards the staff editor picks from. The add icon and a row tap open a name
 * dialog; a row's dialog can also delete it after a confirmation.
 */
public class WaterCardActivity extends BaseysAbstractActivity implements View.OnClickListener {
	public HeaderysTitleLayout titleLayout;
	private ListView cardlist;
	public TextView nulltext;
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	private String getTips;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// Rows are swapped in here on the main thread, so the list never changes under
				// the bound adapter.
				lists.clear();
				lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				nulltext.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
				cardlist.setAdapter(new SimpleAdapter(WaterCardActivity.this, lists,
						android.R.layout.simple_list_item_1, new String[] { "Name" },
						new int[] { android.R.id.text1 }));
			}
			if (msg.what == 2) {
				// A save or delete reply: show its Tips and reload the list.
				Toast.makeText(WaterCardActivity.this, getTips, Toast.LENGTH_SHORT).show();
				fetchData();
			}
			return false;
		}
	});

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_water_card);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_water_card);
		cardlist = (ListView) findViewById(R.id.water_card_list);
		nulltext = (TextView) findViewById(R.id.kong_text);
		cardlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Constant.getOtRt == 1 || Constant.getOtRt == 3) {
					showEdit(lists.get(position));
				}
			}
		});
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("水牌管理");
		if (Constant.getOtRt == 1 || Constant.getOtRt == 3) {
			titleLayout.setRightIconOne(R.mipmap.addimg);
		}
		titleLayout.setTitleGravity(Gravity.CENTER);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
	}

	@Override
	protected void fetchData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					HashMap<String, String> params = new HashMap<String, String>();
					String result = HttpUtils.submitPostData(ServerContent.LOADWHEELBRAND,
							Constant.getMyBase, params, "utf-8");
					System.out.println(result);
					JSONArray jsonAry = new JSONObject(result).getJSONArray("Data");
					for (int i = 0; i < jsonAry.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj = jsonAry.getJSONObject(i);
						map.put("UniqCode", jsonObj.get("UniqCode"));
						map.put("Name", jsonObj.get("Name"));
						map.put("ShopCode", jsonObj.get("ShopCode"));
						rows.add(map);
					}
					handler.sendMessage(Message.obtain(handler, 1, rows));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Name dialog; card is null when adding. Editing also offers 删除.
	 */
	private void showEdit(final HashMap<String, Object> card) {
		final EditText nameedit = new EditText(this);
		nameedit.setSingleLine(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(card == null ? "添加水牌" : "编辑水牌");
		if (card != null) {
			nameedit.setText(card.get("Name").toString());
			builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmDelete(card);
				}
			});
		}
		builder.setView(nameedit);
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = nameedit.getText().toString();
				if (StringUtils.isEmpty(name)) {
					Toast.makeText(WaterCardActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				if (card != null) {
					params.put("UniqCode", card.get("UniqCode").toString());
				}
				params.put("Name", name);
				post(ServerContent.WHEELBRANDMANAGERADD, params);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void confirmDelete(final HashMap<String, Object> card) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定要删除该水牌？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UniqCode", card.get("UniqCode").toString());
				params.put("IsDisplay", Constant.IsDisplay);
				params.put("ShopCode", card.get("ShopCode").toString());
				post(ServerContent.WHEELBRANDMANAGERDELETE, params);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Sends a save or delete on a worker thread; the reply's Tips goes to message 2.
	 */
	private void post(final String url, final HashMap<String, String> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");
					System.out.println(result);
					getTips = new JSONObject(result).getString("Tips");
					handler.sendMessage(Message.obtain(handler, 2));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.right_image_one:
			showEdit(null);
			break;
		}
	}
}
