// Stand-in for obrovo imagelib's PicSelectActivity, written from the app's callers (PublishedActivity, BaseFragment: result extra "images").
package org.obrovo.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.tools.Config;

import java.util.ArrayList;

/**
 * Lists the device's pictures by file name with check boxes; OK returns the checked ones
 * (at most the "UP_TP" extra when given, else Config's limit) as extra "images", an ArrayList of ImageBean.
 */
public class PicSelectActivity extends Activity {

	private final ArrayList<ImageBean> images = new ArrayList<ImageBean>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String upTp = getIntent().getStringExtra("UP_TP");
		final int limit = upTp != null ? Integer.parseInt(upTp) : Config.getLimit();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		ArrayList<String> names = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageBean bean = new ImageBean();
				bean.path = cursor.getString(0);
				bean.displayName = cursor.getString(1);
				images.add(bean);
				names.add(bean.displayName);
			}
			cursor.close();
		}

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.getCheckedItemCount() > limit) {
					listView.setItemChecked(position, false);
					Toast.makeText(PicSelectActivity.this, "最多选择" + limit + "张！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ImageBean> picked = new ArrayList<ImageBean>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < images.size(); i++) {
					if (checked.get(i)) {
						picked.add(images.get(i));
					}
				}
				setResult(RESULT_OK, new Intent().putExtra("images", picked));
				finish();
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}
}
