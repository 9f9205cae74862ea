/*
 * Edits one hand-card record. findViews fills the form from Intent extras. The user picks a
 * category and a penalty type from lists fetched from the server, toggles gender and status, then
 * saves or deletes the record with a POST on a background thread. Worker threads fill handlist and
 * badlist or set getTips, then post a Message to handler, which does the UI work: what 2 sets up
 * the penalty row, and what 1 shows the server tips and finishes with RESULT_OK. findViews looks
 * views up in the layout, so setLayoutView must have set it first.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * Handles every click itself through onClick, which switches on the clicked view's id.
 */
public class HandCardSetAddActivity extends BaseysAbstractActivity implements View.OnClickListener {
	
	public HeaderysTitleLayout titleLayout;
	public EditText handsetnumber,handsettype,handsetbed;//编号,手牌类型，罚码类型
	public LinearLayout badlayout;
	public RelativeLayout handsetnan,handsetnv,handsettypezc,handsettypezy;//男、女，打牌状态在册、在用
	public ImageView typesetnanimg,typesetnvimg,handsettypezcimg,handsettypezyimg;//男、女，打牌状态在册、在用标示
	public TextView handsetdeletetv,handsetpreservetv;//删除，保存按钮
    /**
     * Values copied from the Intent in findViews. id and shopcode identify the record for save and
     * delete, and getbadid starts as the "Type" extra.
     */
    private String getaddtype,id,shopcode,name,gender,categoryid,handcateroryname,status,getbadid;//传过来的值
    /**
     * upsex 1 marks 男 and 0 marks 女; upstatus 1 marks 在用 and 0 marks 在册. If the gender or status
     * extra is missing, the field keeps its default of 0, and 0 is what gets submitted.
     */
    private int upsex = 0,upstatus = 0;//编辑完提交的值
    /**
     * gettypeid starts as the categoryid extra and is replaced when a category is picked. getTips
     * holds the server's Tips text until the handler shows it.
     */
    private String getTips,gettypeid;
    /**
     * Filled by the fetchData worker with ShopCode, Id and HandCateroryName per category, and read
     * by the category dialog.
     */
    private ArrayList<HashMap<String, Object>> handlist = new ArrayList<HashMap<String, Object>>();
    /**
     * Filled from the optional Data2 array with type and name per penalty type, and read by the
     * handler and the penalty dialog.
     */
    private ArrayList<HashMap<String, Object>> badlist = new ArrayList<HashMap<String, Object>>();
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_hand_card_set_add);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_handset_add);
		handsetnumber = (EditText) findViewById(R.id.hand_set_number);
		handsettype = (EditText) findViewById(R.id.hand_set_type);
		handsetbed = (EditText) findViewById(R.id.hand_set_bed);
		badlayout = (LinearLayout) findViewById(R.id.badlayout);
		handsetnan = (RelativeLayout) findViewById(R.id.hand_set_nan);
		typesetnanimg = (ImageView) findViewById(R.id.type_set_nan_img);
		handsetnv = (RelativeLayout) findViewById(R.id.hand_set_nv);
		typesetnvimg = (ImageView) findViewById(R.id.type_set_nv_img);
		handsettypezc = (RelativeLayout) findViewById(R.id.hand_set_type_zc);//打牌状态
		handsettypezcimg = (ImageView) findViewById(R.id.hand_set_type_zc_img);
		handsettypezy = (RelativeLayout) findViewById(R.id.hand_set_type_zy);
		handsettypezyimg = (ImageView) findViewById(R.id.hand_set_type_zy_img);
		//删除，保存按钮
        handsetdeletetv = (TextView) findViewById(R.id.hand_set_delete_tv);
        handsetpreservetv = (TextView) findViewById(R.id.hand_set_preserve_tv);
		//传入数据
        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");
        id = intent.getStringExtra("id");
        shopcode = intent.getStringExtra("shopcode");
        name = intent.getStringExtra("name");
        gender = intent.getStringExtra("gender");
        gettypeid = intent.getStringExtra("categoryid");
        handcateroryname = intent.getStringExtra("handcateroryname");
        status = intent.getStringExtra("status");
        getbadid = intent.getStringExtra("Type");
        // An addtype of 1 hides the delete button; any other number shows it.
        if(Integer.parseInt(getaddtype)==1){
        	handsetdeletetv.setVisibility(View.GONE);
        }else{
        	handsetdeletetv.setVisibility(View.VISIBLE);
        }
        // Each field is set only when its extra is non-empty, so a new record keeps the layout's
        // blank fields.
        if(StringUtils.isNotEmpty(name)){
        	handsetnumber.setText(name);
        }
        if(StringUtils.isNotEmpty(handcateroryname)){
        	handsettype.setText(handcateroryname);
        }
        // A gender of 1 selects male; any other number selects female. The two images are always
        // set as a pair so that only one looks chosen.
        if(StringUtils.isNotEmpty(gender)){
        	if(Integer.parseInt(gender)==1){
        		upsex = 1;
        		typesetnanimg.setImageResource(R.mipmap.choice_yes_red);
        		typesetnvimg.setImageResource(R.mipmap.choice_no_kong);
        	}else{
        		upsex = 0;
        		typesetnvimg.setImageResource(R.mipmap.choice_yes_red);
        		typesetnanimg.setImageResource(R.mipmap.choice_no_kong);
        	}
        }
        // A status of 1 selects 在用; any other number selects 在册.
        if(StringUtils.isNotEmpty(status)){
        	if(Integer.parseInt(status)==1){
        		upstatus = 1;
        		handsettypezyimg.setImageResource(R.mipmap.choice_yes_red);
        		handsettypezcimg.setImageResource(R.mipmap.choice_no_kong);
        	}else{
        		upstatus = 0;
        		handsettypezcimg.setImageResource(R.mipmap.choice_yes_red);
        		handsettypezyimg.setImageResource(R.mipmap.choice_no_kong);
        	}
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
		handsetdeletetv.setOnClickListener(this);
		handsetpreservetv.setOnClickListener(this);
		handsetnan.setOnClickListener(this);
		handsetnv.setOnClickListener(this);
		handsettypezc.setOnClickListener(this);
		handsettypezy.setOnClickListener(this);
		handsettype.setOnClickListener(this);
		handsetbed.setOnClickListener(this);
	}

	@Override
	protected void fetchData() {
		// The requests run on a worker thread because they block. Results reach the UI only
		// through handler. Entries are appended to the lists, which are never cleared.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					//手牌类型
					HashMap<String, String> params = new HashMap<String, String>();
		            // Asks for one page of up to 2000 categories, so any beyond that are not
		            // loaded.
		            params.put("pageCurrent", "1");
		            params.put("pageSize", "2000");
		            String handresultinfo = HttpUtils.submitPostData("https://api.example/PC/HandInfo/LoadHandCategory", Constant.getMyBase,params, "utf-8");
		            System.out.println(handresultinfo);
		            JSONObject jsonObject = new JSONObject(handresultinfo);
		            // Each object in Data is copied into its own map. Only the three keys the
		            // dialogs and the save need are kept.
		            JSONArray categories = jsonObject.getJSONArray("Data");
		            for (int i = 0; i < categories.length(); i++) {
		            	HashMap<String, Object> map = new HashMap<String, Object>();
		            	JSONObject category = categories.getJSONObject(i);
		            	map.put("ShopCode", category.get("ShopCode"));
		            	map.put("Id", category.get("Id"));
		            	map.put("HandCateroryName", category.get("HandCateroryName"));
		            	handlist.add(map);
					}
		          //罚码类型
		            if(jsonObject.has("Data2")){
		            	JSONArray penaltyTypes = jsonObject.getJSONArray("Data2");
			            if(penaltyTypes!=null){
			            	for (int j = 0; j < penaltyTypes.length(); j++) {
			            		HashMap<String, Object> penaltyMap = new HashMap<String, Object>();
				            	JSONObject penaltyType = penaltyTypes.getJSONObject(j);
				            	penaltyMap.put("type", penaltyType.get("type"));
				            	penaltyMap.put("name", penaltyType.get("name"));
				            	badlist.add(penaltyMap);
							}
				            // Sent only after badlist is fully filled, so the handler sees the
				            // complete list.
				            Message message = Message.obtain();
				            message.what = 2;
				            handler.sendMessage(message);
			            }
		            }
				} catch (Exception e) {
					// Any failed request or parse ends the thread here and sends no message.
					// handlist may then be partly filled.
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Built while the activity is constructed, so it runs its callback on the main thread's
	 * looper. That makes it the only place where worker results touch views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Sent after a save or a delete returns. Showing the tips and returning RESULT_OK lets
			// the calling screen know the record changed.
			if (msg.what == 1) {
				Toast.makeText(HandCardSetAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();  
				HandCardSetAddActivity.this.setResult(RESULT_OK, intent); 
				HandCardSetAddActivity.this.finish();
			}
			if (msg.what == 2) {
				// The penalty row shows only when there is more than one type: two types make it
				// visible, one hides it. When shown, the type equal to the "Type" extra puts its
				// name in handsetbed, so an extra of "3" shows the name of the entry whose type is
				// 3.
				if(badlist.size()>1){
					badlayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < badlist.size(); i++) {
						HashMap<String, Object> map = badlist.get(i);
						if(StringUtils.isNotEmpty(getbadid)){
							if(getbadid.equals(map.get("type").toString())){
								handsetbed.setText(map.get("name").toString());
							}
						}
					}
				}else{
					badlayout.setVisibility(View.GONE);
				}
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control in the title bar closes the screen without setting a result.
		case R.id.left_image_one_nclick:
			this.finish();
			break;
		case R.id.hand_set_type:
			AlertDialog.Builder builderType = new AlertDialog.Builder(HandCardSetAddActivity.this,AlertDialog.THEME_HOLO_LIGHT);  
			builderType.setTitle("请选择手牌类型");  
            //    指定下拉列表的显示数据  
            if(handlist.size()<1){
            	return;}
            // Labels are built in list order, so the index which in the click callback maps
            // straight back to the same handlist entry.
            final String[] zctype = new String[handlist.size()];
            for (int i = 0; i < handlist.size(); i++) {
            	zctype[i] = handlist.get(i).get("HandCateroryName").toString();
			}  
            //    设置一个下拉的列表选择项  
            builderType.setItems(zctype, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which){  
                	handsettype.setText(handlist.get(which).get("HandCateroryName").toString());
                	// Storing the category Id here is what lets the save check and CategoryId use
                	// the picked category.
                	gettypeid = handlist.get(which).get("Id").toString();
                } 
            });  
            builderType.show(); 
			break;
		case R.id.hand_set_bed:
			AlertDialog.Builder builderBed = new AlertDialog.Builder(HandCardSetAddActivity.this,AlertDialog.THEME_HOLO_LIGHT);  
			builderBed.setTitle("请选择手牌类型");  
            //    指定下拉列表的显示数据  
            if(badlist.size()<1){
            	return;}
            final String[] bedtype = new String[badlist.size()];
            for (int i = 0; i < badlist.size(); i++) {
            	bedtype[i] = badlist.get(i).get("name").toString();
			}  
            //    设置一个下拉的列表选择项  
            builderBed.setItems(bedtype, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which){  
                	handsetbed.setText(badlist.get(which).get("name").toString());
                	// The picked type code replaces the one passed in and is sent as Type on save.
                	getbadid = badlist.get(which).get("type").toString();
                } 
            });  
            builderBed.show(); 
			break;
		case R.id.hand_set_nan:
			upsex = 1;
			typesetnanimg.setImageResource(R.mipmap.choice_yes_red);
			typesetnvimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.hand_set_nv:
			upsex = 0;
			typesetnvimg.setImageResource(R.mipmap.choice_yes_red);
			typesetnanimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.hand_set_type_zy:
			upstatus = 1;
			handsettypezyimg.setImageResource(R.mipmap.choice_yes_red);
			handsettypezcimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.hand_set_type_zc:
			upstatus = 0;
			handsettypezcimg.setImageResource(R.mipmap.choice_yes_red);
			handsettypezyimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.hand_set_delete_tv:
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(HandCardSetAddActivity.this);
			customBuilder.setMessage("确定要删除该手牌信息？");
			customBuilder.setTitle("提示");
			customBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The delete request runs on its own thread and sends the Id and ShopCode that
					// came from the Intent. The confirm dialog closes at once; on success, message
					// 1 closes the screen.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("Id", id);
								params.put("IsDisplay", Constant.IsDisplay);
								params.put("ShopCode", shopcode);
					            String result = HttpUtils.submitPostData("https://api.example/PC/HandInfo/DeleteHand", Constant.getMyBase,params, "utf-8");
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
					dialog.dismiss();
				}
			});
			customBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			customBuilder.create().show();
			break;
		case R.id.hand_set_preserve_tv:
			// The number is read on the main thread into a final local so the worker thread can
			// use that copy.
			final String getname = handsetnumber.getText().toString();
			// Both the number and a category id are required. Gender and status always have a
			// value, so they are not checked.
			if(StringUtils.isNotEmpty(getname)&&StringUtils.isNotEmpty(gettypeid)){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							HashMap<String, String> params = new HashMap<String, String>();
				            // Id is sent only when the Intent supplied one. A new record is posted
				            // without it.
				            if (StringUtils.isNotEmpty(id)) {
				            	params.put("Id", id);
							}
				            params.put("Name", getname);
				            params.put("CategoryId", gettypeid);
				            params.put("Gender", upsex+"");
				            params.put("Status", upstatus+"");
				            // Type holds getbadid as it stands and may be null if no type was
				            // passed in or picked.
				            params.put("Type", getbadid);
				            String result = HttpUtils.submitPostData("https://api.example/PC/HandInfo/AddOrUpdateHand", Constant.getMyBase,params, "utf-8");
				            System.out.println(result);
				            JSONObject jsonObject = new JSONObject(result);
				            // The Tips text is saved in a field for the handler to show; the
				            // message then ends the activity.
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
				// Shown when the number or the category is missing, and nothing is sent.
				Toast.makeText(HandCardSetAddActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

}
