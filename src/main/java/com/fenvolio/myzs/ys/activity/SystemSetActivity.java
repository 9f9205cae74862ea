package com.fenvolio.myzs.ys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.content.ServerContent;
import com.fenvolio.myzs.json.UpServiceSetJson;
import com.fenvolio.myzs.util.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统设置: one row per system parameter, its name and an editable value. Save sends only the
 * parameters whose value was changed.
 */
public class SystemSetActivity extends BaseysAbstractActivity implements View.OnClickListener {
	public HeaderysTitleLayout titleLayout;
	public LinearLayout setlist;
	public TextView preservetv;
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	private ArrayList<EditText> valueedits = new ArrayList<EditText>();
	private String getTips;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_system_set);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_system_set);
		setlist = (LinearLayout) findViewById(R.id.system_set_list);
		preservetv = (TextView) findViewById(R.id.system_set_preserve_tv);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("系统设置");
		titleLayout.setTitleGravity(Gravity.CENTER);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		preservetv.setOnClickListener(this);
	}

	@Override
	protected void fetchData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					String result = HttpUtils.submitPostData(ServerContent.LOADPARAMETER,
							Constant.getMyBase, params, "utf-8");
					System.out.println(result);
					JSONArray jsonAry = new JSONObject(result).getJSONArray("Data");
					for (int i = 0; i < jsonAry.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj = jsonAry.getJSONObject(i);
						map.put("ParaType", jsonObj.get("ParaType"));
						map.put("ParaCode", jsonObj.get("ParaCode"));
						map.put("ParaName", jsonObj.get("ParaName"));
						map.put("Value", jsonObj.get("Value"));
						lists.add(map);
					}
					handler.sendMessage(Message.obtain(handler, 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				for (int i = 0; i < lists.size(); i++) {
					View row = getLayoutInflater().inflate(R.layout.config_system_set_item, setlist, false);
					((TextView) row.findViewById(R.id.system_item_name)).setText(lists.get(i).get("ParaName").toString());
					EditText valueedit = (EditText) row.findViewById(R.id.system_item_value);
					valueedit.setText(lists.get(i).get("Value").toString());
					valueedits.add(valueedit);
					setlist.addView(row);
				}
			}
			if (msg.what == 2) {
				Toast.makeText(SystemSetActivity.this, getTips, Toast.LENGTH_SHORT).show();
				finish();
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.system_set_preserve_tv:
			final ArrayList<UpServiceSetJson> changed = new ArrayList<UpServiceSetJson>();
			for (int i = 0; i < valueedits.size(); i++) {
				String value = valueedits.get(i).getText().toString();
				HashMap<String, Object> map = lists.get(i);
				if (!value.equals(map.get("Value").toString())) {
					changed.add(new UpServiceSetJson(map.get("ParaType").toString(),
							map.get("ParaCode").toString(), map.get("ParaName").toString(), value));
				}
			}
			if (changed.size() == 0) {
				Toast.makeText(this, "没有修改任何参数", Toast.LENGTH_SHORT).show();
				break;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("ParameterList", new Gson().toJson(changed));
						String result = HttpUtils.submitPostData(ServerContent.ADDORUPDATE,
								Constant.getMyBase, params, "utf-8");
						System.out.println(result);
						getTips = new JSONObject(result).getString("Tips");
						handler.sendMessage(Message.obtain(handler, 2));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		}
	}
}
