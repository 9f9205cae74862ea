package com.fenvolio.myzs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Listener;
import com.android.volley.request.StringRequest;
import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.BillStorageDataAdapter3;
import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.view.HeaderTitleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lines of one stock record ("RecordId", of the bill "type"), loaded from the stock host.
 */
public class BillStorageDataActivity extends Activity {

	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_storage_data);
		HeaderTitleLayout titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
		titleLayout.setTitle("单据详情");
		titleLayout.setLeftIcon(R.mipmap.back);
		titleLayout.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView list = (ListView) findViewById(R.id.bill_data_list);
		String url = "https://stock-service.example/Stock/LoadRecordDetails?RecordId="
				+ getIntent().getStringExtra("RecordId") + "&type=" + getIntent().getIntExtra("type", 0);
		MYZSApplication.mQueue.add(new StringRequest(StringRequest.Method.GET, url, new Listener<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONArray data = new JSONObject(response).getJSONArray("Data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject object = data.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("CommodityName", object.get("CommodityName"));
						map.put("SystemInventory", object.get("SystemInventory"));
						map.put("ActualInventory", object.get("ActualInventory"));
						map.put("InventoryDifference", object.get("InventoryDifference"));
						lists.add(map);
					}
					list.setAdapter(new BillStorageDataAdapter3(lists, BillStorageDataActivity.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}
}
