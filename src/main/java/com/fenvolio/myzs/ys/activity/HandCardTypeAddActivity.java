/*
 * Edits one hand card category: it creates a new one when opened with addtype "1", or renames or
 * deletes one when opened with "2" along with its name, shop code and id. Save and delete each
 * send a request on a background thread and keep the reply's "Tips" text. They then post message
 * 1, and the main-thread handler shows that text, sets RESULT_OK and closes the screen. The caller
 * reloads its list when it gets that result. The two option rows only swap their images; the
 * choice is neither stored nor sent.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class HandCardTypeAddActivity extends BaseysAbstractActivity implements View.OnClickListener{
	public HeaderysTitleLayout titleLayout;
	public TextView handtypedeletetv;
	public TextView handtypepreservetv;
	public EditText handtypeaddedit;
	public RelativeLayout handtypenan;
	public RelativeLayout handtypenv;
	public ImageView typenanimg;
	public ImageView typenvimg;
	/**
	 * Parsed with Integer.parseInt, so the caller must pass a numeric string.
	 */
	private String getaddtype;
	private String getcardname;
	private String getcardshopcode;
	private String getcardcode;
	/**
	 * Set by a worker thread just before it posts message 1, and read by the handler on the main
	 * thread.
	 */
	private String getTips;
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_hand_card_type_add);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_handtype_add);
		handtypedeletetv = (TextView) findViewById(R.id.hand_type_delete_tv);
		handtypepreservetv = (TextView) findViewById(R.id.hand_type_preserve_tv);
		handtypeaddedit = (EditText) findViewById(R.id.hand_type_add_edit);
		handtypenan = (RelativeLayout) findViewById(R.id.hand_type_nan);
		typenanimg = (ImageView) findViewById(R.id.type_nan_img);
		handtypenv = (RelativeLayout) findViewById(R.id.hand_type_nv);
		typenvimg = (ImageView) findViewById(R.id.type_nv_img);
		Intent intent = getIntent();
		getaddtype = intent.getStringExtra("addtype");
		getcardname = intent.getStringExtra("cardname");
		getcardshopcode = intent.getStringExtra("cardshopcode");
		getcardcode = intent.getStringExtra("cardcode");
		// "1" means a new entry, which cannot be deleted
		if(Integer.parseInt(getaddtype)==1){
			handtypedeletetv.setVisibility(View.GONE);
		}
		else{
			handtypedeletetv.setVisibility(View.VISIBLE);
		}
		if(StringUtils.isNotEmpty(getcardname)){
			handtypeaddedit.setText(getcardname);
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("手牌新增");
		titleLayout.setTitleGravity(Gravity.CENTER);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		handtypedeletetv.setOnClickListener(this);
		handtypepreservetv.setOnClickListener(this);
		handtypenan.setOnClickListener(this);
		handtypenv.setOnClickListener(this);

	}
	/**
	 * Shared by the save and delete paths; either reply closes the screen the same way.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(HandCardTypeAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// An intent is passed even though it is empty, because the list screen reloads
					// only when the data is non-null.
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
			}
			return false;
		}
	});
	/**
	 * Nothing to load here, since findViews takes every value from the launching intent.
	 */
	@Override
	protected void fetchData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.hand_type_preserve_tv:
			// The text is read on the main thread before the worker starts, and is final so the
			// worker can capture it.
			final String getedit = handtypeaddedit.getText().toString();
			if(StringUtils.isNotEmpty(getedit)){
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							// An Id is sent only when the list passed a card code, which it does
							// for an existing entry; a new entry is sent without one.
							if(StringUtils.isNotEmpty(getcardcode)){
								params.put("Id", getcardcode);
							}
							params.put("HandCateroryName", getedit);
							String info = HttpUtils.submitPostData("https://shop.example/PC/HandInfo/AddOrUpdate", Constant.getMyBase, params, "utf-8");
				    		System.out.println(info);
				    		JSONObject object = new JSONObject(info);
							// If the reply has no "Tips" or cannot be parsed, the catch only
							// prints it, no message is sent, and the screen stays open.
							getTips = object.getString("Tips");
							Message m = Message.obtain();
							m.what = 1;
							handler.sendMessage(m);
						} catch (Exception e) {
							e.printStackTrace();
						}	
				}
			}).start();
			}
			else{
				Toast.makeText(HandCardTypeAddActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
			}
		
			break;
		case R.id.hand_type_nan:
			// Only the images change; nothing records which row was chosen.
			typenanimg.setImageResource(R.mipmap.choice_yes_red);
			typenvimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.hand_type_nv:
			typenvimg.setImageResource(R.mipmap.choice_yes_red);
			typenanimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.hand_type_delete_tv:
			final CustomDialog.Builder builder = new CustomDialog.Builder(HandCardTypeAddActivity.this);
			builder.setMessage("确定要删除该手牌信息？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										HashMap<String, String> params = new HashMap<String, String>();
										// Id and shop code come from the intent extras, which the
										// list passes only with addtype "2", the only case where
										// delete is shown.
										params.put("Id", getcardcode);
										params.put("IsDisplay", Constant.IsDisplay);
										params.put("ShopCode", getcardshopcode);
										String info = HttpUtils.submitPostData("https://shop.example/PC/HandInfo/Delete", Constant.getMyBase, params, "utf-8");
										System.out.println(info);
										JSONObject object = new JSONObject(info);
										getTips = object.getString("Tips");
										Message m = Message.obtain();
										m.what = 1;
										handler.sendMessage(m);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							// The dialog closes right away, before the server replies; the handler
							// later closes the screen.
							dialog.dismiss();

						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		default:
			break;
		}
	}
}
