/*
 * Moves an employee to another shop. findViews shows the putygname text from the Intent in a
 * read-only field, and fetchData loads the shop list into shoplists on a background thread.
 * Tapping the target field lists those shop names in a dialog and remembers the chosen ShopCode.
 * Confirming sends the user code and that shop code to the server; handler shows the reply's Tips
 * text and closes the screen.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffAllotActivity extends BaseysAbstractActivity implements View.OnClickListener{
	public HeaderysTitleLayout titleLayout;
	public EditText allotnow,allotgoto;
	public TextView allotok;
	
	/**
	 * getusercode identifies the employee to move; getshopcode is set only when a shop is picked
	 * from the dialog.
	 */
	public String getusercode,getshopname;
	private String getshopcode,getTips;
	/**
	 * Filled by fetchData's background thread with one map per shop, keyed by the JSON field
	 * names; read on the main thread to build the picker.
	 */
	private ArrayList<HashMap<String, Object>> shoplists = new ArrayList<HashMap<String, Object>>();
	
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_staff_allot);
	}

	@Override
	protected void findViews() {
		titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_staff_allot);
		allotnow=(EditText) findViewById(R.id.staff_allot_now);
		allotgoto=(EditText) findViewById(R.id.staff_allot_goto);	
		allotok=(TextView) findViewById(R.id.staff_allot_ok);
		
		Intent intent=getIntent();
		getshopname=intent.getStringExtra("putygname");
		if(StringUtils.isNotEmpty(getshopname)){
			allotnow.setText(getshopname);
		}	
		getusercode=intent.getStringExtra("putygcode");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("员工调拨");
		titleLayout.setTitleGravity(Gravity.CENTER);
		// The current value is display only: disabled and not focusable.
		allotnow.setEnabled(false);
		allotnow.setFocusable(false);
		// Not focusable, so a tap reaches onClick and opens the shop picker instead of the
		// keyboard.
		allotgoto.setFocusable(false);	
		
		// Together these let a long value wrap onto several lines from the top rather than scroll
		// sideways.
		allotnow.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		allotnow.setGravity(Gravity.TOP);
		allotnow.setSingleLine(false); 
		allotnow.setHorizontallyScrolling(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		allotok.setOnClickListener(this);
		allotgoto.setOnClickListener(this);
		
	}
	@Override
	protected void fetchData() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The branch list request is sent with no parameters.
					HashMap<String, String> myparam = new HashMap<String, String>();
					String https_url = "https://api.example/PC/UserMgt/LoadBranchList";
					String result = HttpUtils.submitPostData(https_url,Constant.getMyBase, myparam, "utf-8");
					System.out.println(result);
					JSONObject json = new JSONObject(result);
					JSONArray data = json.getJSONArray("Data");
					// Only five fields of each row are copied; rowitem.get throws if one is
					// missing, which leaves the loop through the catch below and keeps the rows
					// already added.
					for(int a=0;a<data.length();a++){
					HashMap<String, Object> listData = new HashMap<String, Object>();
					JSONObject rowitem=data.getJSONObject(a);
					listData.put("RandomCode", rowitem.get("RandomCode"));
					listData.put("Name", rowitem.get("Name"));
					listData.put("SysOrgType", rowitem.get("SysOrgType"));
					listData.put("ShopCode", rowitem.get("ShopCode"));
					listData.put("IndustryType", rowitem.get("IndustryType"));
					shoplists.add(listData);
					}
										
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		case R.id.staff_allot_goto:
			AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("请选择店铺");
			
			// Until fetchData has added at least one shop, the tap does nothing and no dialog
			// opens.
			if(shoplists.size()<1){
				return;
			}else{
				// Names are placed in list order, so the dialog's which index maps straight back
				// to the same shoplists entry.
				final String[] shopnames = new String[shoplists.size()];		
				for(int a=0;a<shoplists.size();a++){
					shopnames[a]=shoplists.get(a).get("Name").toString();
				}

				builder.setItems(shopnames, new DialogInterface.OnClickListener() {  
					    public void onClick(DialogInterface dialog, int which) {  	
					    	allotgoto.setText(shoplists.get(which).get("Name").toString());
					    	// This is the only place getshopcode is set, and the transfer request
					    	// sends it as ShopCode.
					    	getshopcode=shoplists.get(which).get("ShopCode").toString();
					    }  
					}); 
				builder.show();  
			}	
			break;
		case R.id.staff_allot_ok:
			CustomDialog.Builder ygbuilder = new CustomDialog.Builder(this);
			ygbuilder.setMessage("确定调拨？");
			ygbuilder.setTitle("提示");
			ygbuilder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Thread thread=new Thread(new Runnable() {					
								@Override
								public void run() {
									try {
										HashMap<String, String> myparam = new HashMap<String, String>();
										myparam.put("UserCodeStr", getusercode);
										myparam.put("ShopCode", getshopcode);
										String https_url = "https://api.example/PC/UserMgt/TransferUser";
										String result = HttpUtils.submitPostData(https_url, Constant.getMyBase, myparam, "utf-8");
										System.out.println(result);
										// If the request or parsing throws, nothing is posted and
										// the screen stays open.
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
							// Dismisses immediately; the transfer keeps running and handler closes
							// the screen once a reply is parsed.
							dialog.dismiss();
						}
				});
			ygbuilder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
					});
			ygbuilder.create().show();	
			
			break;

		default:
			break;
		}
		
	}
	
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The activity finishes without setting a result.
				Toast.makeText(StaffAllotActivity.this, getTips, Toast.LENGTH_SHORT).show();
				StaffAllotActivity.this.finish();
				break;
			default:
				break;
			}		
			return false;
		}
	});

}
