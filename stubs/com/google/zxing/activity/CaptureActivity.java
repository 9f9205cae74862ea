// Stand-in for the zxing scanner screen com.google.zxing.activity.CaptureActivity, written from the app's callers (BaseFragment: startActivityForResult). A device stand-in: there is no camera scanning here.
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Says that no camera is available; Cancel (or Back) ends with RESULT_CANCELED and no data.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		TextView text = new TextView(this);
		text.setText("没有可用的相机");
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(text);
		root.addView(cancel);
		setContentView(root);
	}
}
