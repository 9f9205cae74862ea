/*
 * Lets the user name a work stage and save it, or delete an existing one, through the server.
 * findViews reads the stage values from the launching Intent and decides whether the delete button
 * shows. onClick sends a save, or a delete after confirmation, on a background thread. A reply
 * that parses stores its Tips text in getTips and posts message 1 to handler, which shows that
 * text, returns RESULT_OK to the caller and closes the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class ServiceSetWorkAddActivity extends BaseysAbstractActivity implements View.OnClickListener{
	public HeaderysTitleLayout titleLayout;
	public TextView deletetv,preservetv;
	public EditText addedit;
	
	/**
	 * Values passed in by the caller, plus getTips, which the request threads write and handler
	 * reads to show the server's reply.
	 */
	private String getaddtype,getcardname,getcardcode,getcardshopcode,getTips;
	
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_service_work_add);
	}

	@Override
	protected void findViews() {
		titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_service_work_add);
		deletetv=(TextView) findViewById(R.id.service_work_delete_tv);
		preservetv=(TextView) findViewById(R.id.service_work_preserve_tv);
		addedit=(EditText) findViewById(R.id.service_work_add_edit);
		
		Intent intent=getIntent();
		getaddtype=intent.getStringExtra("addtype");
		getcardname=intent.getStringExtra("cardname");
		getcardcode=intent.getStringExtra("cardcode");
		getcardshopcode=intent.getStringExtra("cardshopcode");
		// addtype must be a numeric string: 1 means a new stage with nothing to delete, so the
		// delete button is hidden; any other number shows it.
		if(Integer.parseInt(getaddtype)==1){
			deletetv.setVisibility(View.GONE);
		}else{
			deletetv.setVisibility(View.VISIBLE);
		}
		// Pre-fills the name when an existing stage is being edited.
		if(StringUtils.isNotEmpty(getcardname)){
			addedit.setText(getcardname);
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("添加工序");
		titleLayout.setTitleGravity(Gravity.CENTER);	
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		deletetv.setOnClickListener(this);
		preservetv.setOnClickListener(this);		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.service_work_preserve_tv:
			// Read once on the main thread and captured as final, so the request sends the text as
			// it was when Save was tapped.
			final String getedit=addedit.getText().toString();
			if(StringUtils.isNotEmpty(getedit)){
				Thread thread=new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							HashMap<String, String> myparam = new HashMap<String, String>();
							// UniqCode is sent only when the caller supplied a card code, so the
							// same endpoint receives a request without it for a new stage and with
							// it for an existing one.
							if(StringUtils.isNotEmpty(getcardcode)){
								myparam.put("UniqCode", getcardcode);
							}
							
							myparam.put("Name", getedit);
							String https_url = "https://api.example/PC/SerElement/AddOrUpdateWorkStages";
							String result = HttpUtils.submitPostData(https_url, Constant.getMyBase, myparam, "utf-8");
							System.out.println(result);
							// If the request or the JSON parsing throws, the catch below only
							// prints the exception: no message is sent, so the screen stays open.
							JSONObject json = new JSONObject(result);
							getTips=json.getString("Tips");
							
							// The handler was created along with the activity on the main thread,
							// so posting to it moves the toast and finish back onto that thread.
							Message msg=Message.obtain();
							msg.what=1;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
				thread.start();
				
			}else{
				Toast.makeText(ServiceSetWorkAddActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// The delete request starts only from the dialog's positive button.
		case R.id.service_work_delete_tv:	
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("确定要删除该工序？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Thread thread=new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											HashMap<String, String> myparam = new HashMap<String, String>();
											// Delete identifies the stage by its code and shop,
											// alongside the IsDisplay value from Constant.
											myparam.put("UniqCode", getcardcode);
											myparam.put("IsDisplay",Constant.IsDisplay);
											myparam.put("ShopCode", getcardshopcode);
											String https_url = "https://api.example/PC/SerElement/DeleteWorkStages";
											String result = HttpUtils.submitPostData(https_url, Constant.getMyBase, myparam, "utf-8");
											System.out.println(result);
											JSONObject json = new JSONObject(result);
											getTips=json.getString("Tips");
											
											Message msg=Message.obtain();
											msg.what=1;
											handler.sendMessage(msg);
										} catch (Exception e) {
											e.printStackTrace();
										}	
									}
								});
							thread.start();
							// The dialog closes right away while the request is still running; the
							// screen closes later, from handler.
							dialog.dismiss();
						}
				});
			builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
					});
			builder.create().show();		
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void fetchData() {
	}
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			// Save and delete both post message 1; RESULT_OK with an empty Intent tells the caller
			// that something changed.
			if(msg.what==1){
				Toast.makeText(ServiceSetWorkAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				ServiceSetWorkAddActivity.this.setResult(RESULT_OK,intent);
				ServiceSetWorkAddActivity.this.finish();
			}		
			return false;
		}
	});

}
