// Stand-in for the zxing scanner screen com.google.zxing.activity.CaptureActivity, written from the app's callers (BaseFragment: startActivityForResult, result extra "sweep"). A device stand-in: there is no camera scanning here.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * No camera here: the field takes what the camera would read, and OK ends with RESULT_OK and the
 * text as extra "sweep". Cancel (or Back) ends with RESULT_CANCELED and no data.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		TextView text = new TextView(this);
		text.setText("没有可用的相机，请输入扫描内容");
		final EditText code = new EditText(this);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("sweep", code.getText().toString()));
				finish();
			}
		});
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
		root.addView(code);
		root.addView(ok);
		root.addView(cancel);
		setContentView(root);
	}
}
