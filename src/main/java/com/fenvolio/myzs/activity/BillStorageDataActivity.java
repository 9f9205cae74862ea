/*
 * Loads the lines of one stock bill with a single GET on the shared request queue and shows them
 * in a list. The record id and bill type come from the starting intent and go into the query
 * string. The reply's Data array is flattened into one map per line in lists, and the bill type
 * then picks the adapter. The list has no adapter until a reply has been parsed.
 */
package com.fenvolio.myzs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
import java.util.Iterator;

/**
 * The lines of one stock record ("RecordId", of the bill "type"), loaded from the stock host.
 */
public class BillStorageDataActivity extends Activity {

	/**
	 * One map per bill line, keyed by that line's JSON field names; it is filled only inside the
	 * success callback, and whichever adapter is chosen reads this same list.
	 */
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
		// Final so that the response callback can set its adapter.
		final ListView list = (ListView) findViewById(R.id.bill_data_list);
		// The type extra defaults to 0 when absent, so it is sent as type=0 and later takes the
		// non-inventory branch; RecordId is concatenated as is, so a missing extra becomes the
		// text null.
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
						// Every field is copied with its JSON value type kept, so numbers stay
						// numbers and each adapter turns values into text itself.
						for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
							String key = keys.next();
							map.put(key, object.get(key));
						}
						lists.add(map);
					}
					// Inventory bills (type 3) show stock columns; in, out and transfer bills show the goods moved.
					if (getIntent().getIntExtra("type", 0) == 3) {
						list.setAdapter(new BillStorageDataAdapter3(lists, BillStorageDataActivity.this));
					} else {
						// The four keys map, in order, onto the four views of each row.
						list.setAdapter(new SimpleAdapter(BillStorageDataActivity.this, lists, R.layout.bill_storage_data_item,
								new String[]{"CommodityName", "Quantity", "Price", "Amount"},
								new int[]{R.id.bill_line_name, R.id.bill_line_quantity, R.id.bill_line_price, R.id.bill_line_amount}));
					}
				} catch (Exception e) {
					// Any parse failure, such as a reply without a Data array, is only printed,
					// and the list then gets no adapter at all.
					e.printStackTrace();
				}
			}
		}));
	}
}
