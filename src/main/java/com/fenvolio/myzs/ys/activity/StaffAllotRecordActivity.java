/*
 * Lists an employee's transfer records between a start and an end date, with an optional text
 * filter. findViews fills the two date labels with today and tomorrow and copies them into
 * startime and endtime. The search action and both date pickers clear lists and call fetchData
 * again. fetchData tags each request with a new loadCount and parses the rows off the main thread.
 * handler keeps a reply only if its tag still matches the newest request, then rebuilds the
 * adapter.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.StaffAllotRecordAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffAllotRecordActivity extends BaseysAbstractActivity implements View.OnClickListener{
	public HeaderysTitleLayout titleLayout;
	public EditText recordedit;
	public TextView startimetv,endtimetv;
	public ListView recordlist;

	public String getusercode;
	/**
	 * getedit is the search text sent as WhereSql; startime and endtime hold the date labels' text
	 * and are refreshed whenever a date changes.
	 */
	private String getedit,startime,endtime;
	/**
	 * Dialog ids passed to showDialog; onCreateDialog maps each one to its picker.
	 */
	final int START_DATE_DIALOG=1,END_DATE_DIALOG=2;
	/**
	 * Start as today and are overwritten by whichever picker fired last; both pickers share them.
	 */
	private int mYear,mMonth,mDay;
	private StaffAllotRecordAdapter recordadapter;
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	/**
	 * Incremented by each fetchData call; only the reply carrying the latest value is shown.
	 */
	private int loadCount;
	
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_staff_allot_record);
	}

	@Override
	protected void findViews() {
		titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_bar_allot_record);
		recordedit=(EditText) findViewById(R.id.allot_record_edit);
		startimetv=(TextView) findViewById(R.id.allot_star_time);
		endtimetv=(TextView) findViewById(R.id.allot_end_time);
		recordlist=(ListView) findViewById(R.id.allot_record_list);
		
		Intent intent=getIntent();
		getusercode=intent.getStringExtra("putygcode");
		
		recordlist.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		// Calendar months are zero-based, so 1 is added: month index 0 is shown as 1. No part is
		// zero-padded.
		startimetv.setText(new StringBuffer().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay));
		// 结束日期为明天，跨月跨年时由 Calendar 进位
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 1);
		endtimetv.setText(new StringBuffer().append(next.get(Calendar.YEAR)).append("-")
				.append(next.get(Calendar.MONTH) + 1).append("-").append(next.get(Calendar.DAY_OF_MONTH)));
		// Requests send these strings exactly as they are displayed.
		startime=startimetv.getText().toString();
		endtime=endtimetv.getText().toString();
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("调拨记录");
		titleLayout.setTitleGravity(Gravity.CENTER);			
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		startimetv.setOnClickListener(this);
		endtimetv.setOnClickListener(this);
		
		recordedit.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        if(actionId == EditorInfo.IME_ACTION_SEARCH) {  
		        	// A blank query clears the filter and reloads the whole date range, yet it
		        	// still shows the prompt asking for input.
		        	if(TextUtils.isEmpty(recordedit.getText().toString().trim())){
		        		getedit="";
		        		// Clearing and notifying before the reload removes the old rows at once
		        		// instead of leaving them until the reply arrives.
		        		lists.clear();
		        		if(recordadapter!=null){ recordadapter.notifyDataSetChanged(); }
		        		fetchData();
		        		Toast.makeText(StaffAllotRecordActivity.this, "请输入内容",
								Toast.LENGTH_SHORT).show();
		        		return true;
		        	}else{
		        		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		  		        /***隐藏键盘***/
		        		getedit=recordedit.getText().toString();
		        		lists.clear();
		        		if(recordadapter!=null){ recordadapter.notifyDataSetChanged(); }
		        		fetchData();
		        		return true;
		        	}	      
		        }    
			return false;
		    }
		});
		
	}
	@Override
	protected void fetchData() {
		// Example: a search starts load 1, then a date change starts load 2. When either reply
		// arrives, loadCount is already 2, so reply 1 is dropped and only reply 2 reaches the
		// list, whatever order they arrive in.
		final int load = ++loadCount;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> myparam = new HashMap<String, String>();
					// A single page of up to 1000 records is requested; no further pages are
					// fetched.
					myparam.put("PageIndex","1");
					myparam.put("PageSize","1000");
					// WhereSql is left out completely when there is no search text.
					if(StringUtils.isNotEmpty(getedit)){
						myparam.put("WhereSql", getedit);
					}					
					myparam.put("StarTime", startime);
					myparam.put("EndTime", endtime);
					myparam.put("UserCodeStr",getusercode);
					String https_url = "https://api.example/PC/UserMgt/LoadTransferRecord";
					String result = HttpUtils.submitPostData(https_url,Constant.getMyBase, myparam, "utf-8");
					System.out.println(result);
					JSONObject json = new JSONObject(result);
					JSONArray data = json.getJSONArray("Data");
					// Rows are handed to the main thread, so the list the adapter shows never changes under it.
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					for (int a = 0; a < data.length(); a++) {
						HashMap<String, Object> listData = new HashMap<String, Object>();
						JSONObject rowitem = data.getJSONObject(a);
						listData.put("EmployeeNumber",rowitem.get("EmployeeNumber"));
						listData.put("EmployeeName",rowitem.get("EmployeeName"));
						listData.put("CurShopName",rowitem.get("CurShopName"));
						listData.put("InShopName",rowitem.get("InShopName"));
						listData.put("Operator",rowitem.get("Operator"));
						listData.put("InTimeStr",rowitem.get("InTimeStr"));	
						rows.add(listData);
					}
					
					Message msg=Message.obtain();
					msg.what=1;
					msg.arg1=load;
					msg.obj=rows;
					handler.sendMessage(msg);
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
		case R.id.allot_star_time:
			// showDialog calls onCreateDialog only the first time for each id and reuses that
			// dialog afterwards, so a picker opens at the stored date the first time and at its
			// own last choice after that.
			showDialog(START_DATE_DIALOG);
			break;
		case R.id.allot_end_time:
			showDialog(END_DATE_DIALOG);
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
				// A reply from an older request is dropped so it cannot mix with the newest rows.
				if (msg.arg1 != loadCount) {
					break;
				}
				// msg.obj is the rows list built in fetchData, the only sender of message 1.
				lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				// Each kept reply sets a new adapter over the same lists object.
				recordadapter = new StaffAllotRecordAdapter(lists,getApplicationContext());
				recordlist.setAdapter(recordadapter);
				break;

			default:
				break;
			}
			return false;
		}
	});
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case START_DATE_DIALOG:
			return new DatePickerDialog(StaffAllotRecordActivity.this,
					AlertDialog.THEME_HOLO_LIGHT, startDateListener, mYear, mMonth,
					mDay);
		case END_DATE_DIALOG:
			return new DatePickerDialog(StaffAllotRecordActivity.this,
					AlertDialog.THEME_HOLO_LIGHT, endDateListener, mYear, mMonth,
					mDay);
		}
		// Any other id yields no dialog.
		return null;
	}

	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int year, int month, int day) {
			// Writing to the shared fields makes a picker that has not been created yet open at
			// this date.
			mYear = year;
			mMonth = month;
			mDay = day;
			startimetv.setText(new StringBuffer().append(mYear).append("-")
					.append(mMonth + 1).append("-").append(mDay));
			// Both strings are re-read, so the request pairs the current start label with the
			// current end label.
			startime=startimetv.getText().toString();
			endtime=endtimetv.getText().toString();
			// Every date change restarts the query from an empty list.
			lists.clear();
			if(recordadapter!=null){ recordadapter.notifyDataSetChanged(); }
			fetchData();
		}
	};
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int year, int month, int day) {
			mYear = year;
			mMonth = month;
			mDay = day;

			endtimetv.setText(new StringBuffer().append(mYear).append("-")
					.append(mMonth + 1).append("-").append(mDay));
			startime=startimetv.getText().toString();
			// As with the start picker, both labels are re-read before the list is cleared and
			// reloaded.
			endtime=endtimetv.getText().toString();
			lists.clear();
			if(recordadapter!=null){ recordadapter.notifyDataSetChanged(); }
			fetchData();
		}
	};
	

}
