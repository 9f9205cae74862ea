/*
 * Lets the user pick one shop and returns its code to the caller with RESULT_OK. The caller passes
 * parallel "name" and "code" lists, and both extras are needed. The shown list is the names
 * shifted down one behind a fixed first row, so a tapped position maps to code index position-1.
 * For example, with names [A, B] and codes [a1, b1], tapping row 2 returns b1.
 */
package com.fenvolio.myzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolio.myzs.R;

import java.util.ArrayList;

/**
 * Shop picker of the stock bills: row 0 is every shop (code ""), the others are the passed "name"
 * list; the pick returns its "code".
 */
public class BillStorageSearch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_storage_search);
		// Final for the click listener; it must be index-aligned with the names, since row n shows
		// name n-1 and returns code n-1.
		final ArrayList<String> code = getIntent().getStringArrayListExtra("code");
		ArrayList<String> names = new ArrayList<String>();
		// Prepended before the passed names, which is why every later row is offset by one.
		names.add("全部门店");
		names.addAll(getIntent().getStringArrayListExtra("name"));
		ListView list = (ListView) findViewById(R.id.shop_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("code", position == 0 ? "" : code.get(position - 1));
				// finish follows at once, so a single tap both sets the result and closes the
				// picker.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
