/*
 * Adds, renames or deletes one department by posting to the server on a background thread, then
 * shows the server's Tips text and closes with RESULT_OK. The caller sets addtype and, for an
 * existing department, its name, id and shop code, which findViews reads. Each worker thread
 * stores Tips and posts a message; the Handler on the main thread shows it and finishes the
 * screen, which the list screen takes as its cue to reload.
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

public class StaffManageAddActivity extends BaseysAbstractActivity implements View.OnClickListener{

	public HeaderysTitleLayout titleLayout;
	public TextView deletetv,preservetv;
	public EditText addedit;
	/**
	 * Extras from the caller; for a new department only addtype is set, so the other three are
	 * null.
	 */
	private String getaddtype,getcardname,getcardid,getcardshopcode;
	/**
	 * Written on the worker thread before the message is sent and read by the handler after it
	 * arrives.
	 */
	private String getTips;
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what==1){
				Toast.makeText(StaffManageAddActivity.this,getTips,Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				// An empty but non-null Intent is enough, since the list screen checks only that
				// data is non-null.
				setResult(RESULT_OK,data);
				finish();
			}
			return false;
		}
	});
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_staff_manage_add);
	}
	@Override
	protected void findViews() {
		titleLayout = findViewById(R.id.title_bar_staff_add);
		deletetv = findViewById(R.id.staff_delete_tv);
		preservetv = findViewById(R.id.staff_preserve_tv);
		addedit = findViewById(R.id.staff_add_edit);

		Intent intent = getIntent();
		getaddtype = intent.getStringExtra("addtype");
		getcardname = intent.getStringExtra("cardname");
		getcardid = intent.getStringExtra("cardid");
		getcardshopcode = intent.getStringExtra("cardshopcode");
		// addtype 1 (new department) hides delete; any other number shows it.
		if (Integer.parseInt(getaddtype)==1){
			deletetv.setVisibility(View.GONE);
		}else{
			deletetv.setVisibility(View.VISIBLE);
		}
		// Prefills the name field when an existing department is edited.
		if (StringUtils.isNotEmpty(getcardname)){
			addedit.setText(getcardname);
		}


	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("部门新增");
		titleLayout.setTitleGravity(Gravity.CENTER);

	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		deletetv.setOnClickListener(this);
		preservetv.setOnClickListener(this);
	}

	/**
	 * Nothing to load; everything this screen needs comes from the intent.
	 */
	@Override
	protected void fetchData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left_image_one_nclick:
				finish();
				break;
			case R.id.staff_delete_tv:
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("确定要删除该部门信息？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            //参数
                                            HashMap<String, String> params = new HashMap<String, String>();
                                            // Delete sends the id, the shop code and the IsDisplay
                                            // value from Constant.
                                            params.put("Id", getcardid);
                                            params.put("IsDisplay", Constant.IsDisplay);
                                            params.put("ShopCode", getcardshopcode);
                                            //开始请求
                                            String result = HttpUtils.submitPostData("https://service.example/PC/UserMgt/DelDepartById",
                                                    Constant.getMyBase, params, "utf-8");
                                            System.out.println(result);

                                            // If the reply can't be parsed or lacks Tips, the
                                            // exception is printed and no message is sent, so the
                                            // screen stays open without feedback.
                                            JSONObject jsonObject = new JSONObject(result);
                                            getTips = jsonObject.getString("Tips");
                                            Message message = Message.obtain();
                                            message.what = 1;
                                            handler.sendMessage(message);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
								// The dialog closes at once; the reply arrives later through the
								// handler.
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			case R.id.staff_preserve_tv:
				final String depname = addedit.getText().toString();
				// A blank name is refused with a toast before any request is made.
				if (StringUtils.isNotEmpty(depname)){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //参数
                                HashMap<String, String> params = new HashMap<String, String>();
                                // Id is sent only when editing; without it the request carries
                                // just the name.
                                if (StringUtils.isNotEmpty(getcardid)){
                                    params.put("Id",getcardid);
                                }
                                params.put("DepName",depname);
                                //开始请求
                                String result = HttpUtils.submitPostData("https://service.example/PC/UserMgt/AddOrUpdateDep",
                                        Constant.getMyBase,params,"utf-8");
                                System.out.println(result);

                                JSONObject jsonObject = new JSONObject(result);
                                getTips = jsonObject.getString("Tips");
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
				}else{
					Toast.makeText(StaffManageAddActivity.this,"请输入名称",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
