/*
 * Add and edit screen for a service project: on creation it reads the project's current values
 * from the intent extras, fills the form and sets the enable/disable, rebate and hot-item controls
 * from them. It starts background loads of the category and department lists and turns the
 * tworkstages extra into selectable stage labels. Each server call (photo upload, save, delete,
 * status toggle, rebate toggle) runs on its own thread, stores its reply in fields such as getTips
 * and getissuccess, and then posts a numbered message to one Handler, which updates the views and
 * usually closes the screen with RESULT_OK. A photo goes through album or camera, then the system
 * crop, then a Base64 upload whose returned path is kept in upimgurl for the save request.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.json.UpServiceSetSortJson;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.PinyingUtil;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.CustomDialog;
import com.fenvolio.myzs.view.LabelsView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the title bar, the page buttons and the buttons of the photo-source
 * sheet, telling them apart by view id.
 */
public class ServiceSetProjectAddActivity extends BaseysAbstractActivity implements View.OnClickListener{
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the album and camera
	 * results both lead on to the crop request.
	 */
	private static final int ALBUM_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int CROP_REQUEST_CODE = 3;
	private BitmapUtils bitmapUtils;
	public HeaderysTitleLayout titleLayout;
	public ScrollView projectscroll;
	public ImageView projectportrait;
	public EditText projectname,projectpy,projectprice,projecthyprice,projectcost,projectsort,projectcycle,projectdays,projectbranch;
	public LabelsView labelsView;
	public LinearLayout serviceprojectlayout,servicesetmorel;
	private LinearLayout servicesetgx;
	public TextView projectrebates,projectdiscount,projectdelete,projectpreserve;
	public RelativeLayout servicesetemore;
	/**
	 * 1 while the extra section servicesetmorel is hidden, 0 while it is shown; flipped on each
	 * tap of servicesetemore.
	 */
	public int more=1;
	private Dialog dialog;
	/**
	 * Assigned in getPicFromCamera and read back in onActivityResult, so it has to keep its value
	 * across the camera round trip.
	 */
	private File tempFile;//拍照后的图片
	private Uri uritempFile;//裁剪后的图片
	private List<String> stringList=new ArrayList<String>();//标签的name
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();//标签的完整数据用来提交
	private List<Integer> positions=new ArrayList<Integer>();//默认选中的标签
	private List<Integer> selectedPositions=new ArrayList<Integer>();//点击选中的标签
	/**
	 * Background threads write these just before they post a message, and the Handler reads them
	 * when it handles that message; getaddtype holds the addtype extra.
	 */
	private String getTips,getissuccess,getaddtype;//操作返回的状态信息
	/**
	 * Values taken from the intent extras; each is null when its extra is absent. upimgurl is the
	 * image path sent on save: it starts from serimgpath and is replaced after a successful
	 * upload; imgurl holds the path returned by that upload.
	 */
	private String shopcode,uniqcode,serimgpath,serelement,saleprice,memberprice,costprice,categorycode,categoryname,shortcode,cycledays,visitdays,tdepartmentid,depname,tworkstages,imgurl,upimgurl,isrebate,status,ishot;
	public String projectrebatestv;
	/**
	 * This is sent as Type to CancelRebate, and as IsRebate when saving a new project.
	 */
	private int isrebateval=0;
	/**
	 * Sent as IsHot on save; the ishot extra 1 sets it to 1 and any other number sets it to 0.
	 */
	private int ishotint=0;
	/**
	 * Always the inverse of the status shown: status extra 1 gives 0 and 0 gives 1. The Handler
	 * flips it again after a successful enable or disable.
	 */
	private int statusval;
	/**
	 * Rebuilt by getlabelsdata from the selected stage labels and sent as SerWorkStagesSet.
	 */
	private JSONArray accountArray;
	public RelativeLayout ishotyeslyout,ishotnolyout;
	public ImageView ishotyesimg,ishotnoimg;
	/**
	 * Filled by the getcategorydata thread; it stays empty until that request finishes, and the
	 * category picker shows nothing while it is empty.
	 */
	private ArrayList<HashMap<String, Object>> categorylist = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> deplist = new ArrayList<HashMap<String, Object>>();//部门数据
	/**
	 * 1 until the first label click, then 2, so the stage warning dialog appears only once while
	 * the screen is open.
	 */
	private int oneclick=1;
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_service_project_add);
	}
	@Override
	protected void findViews() {
		titleLayout=(HeaderysTitleLayout) findViewById(R.id.title_service_project_add);
		projectscroll=(ScrollView) findViewById(R.id.service_project_scroll);
		projectportrait=(ImageView) findViewById(R.id.service_project_portrait);
		projectname=(EditText) findViewById(R.id.service_project_name);
		projectpy=(EditText) findViewById(R.id.service_project_py);
		projectprice=(EditText) findViewById(R.id.service_project_price);      
		projecthyprice=(EditText) findViewById(R.id.service_project_hyprice);
		projectcost=(EditText) findViewById(R.id.service_project_cost);
		projectsort=(EditText) findViewById(R.id.service_project_sort);
		projectcycle=(EditText) findViewById(R.id.service_project_cycle);
	    projectdays=(EditText) findViewById(R.id.service_project_days);
	    projectbranch=(EditText) findViewById(R.id.service_project_branch);
	    labelsView = (LabelsView) findViewById(R.id.service_project_labelsView);
		serviceprojectlayout=(LinearLayout) findViewById(R.id.service_project_layout);
		projectrebates=(TextView) findViewById(R.id.service_project_rebates);
		projectdiscount=(TextView) findViewById(R.id.service_project_discount);
		projectdelete=(TextView) findViewById(R.id.service_project_delete);
		projectpreserve=(TextView) findViewById(R.id.service_project_preserve);
		servicesetmorel=(LinearLayout) findViewById(R.id.service_set_morel);
		servicesetemore=(RelativeLayout) findViewById(R.id.service_set_more);
		servicesetgx=(LinearLayout) findViewById(R.id.service_set_gx);
		ishotyeslyout=(RelativeLayout) findViewById(R.id.ishot_yes_lyout);
		ishotyesimg=(ImageView) findViewById(R.id.ishot_yes_img);
		ishotnolyout=(RelativeLayout) findViewById(R.id.ishot_no_lyout);
		ishotnoimg=(ImageView) findViewById(R.id.ishot_no_img);

		bitmapUtils=new BitmapUtils(this);
		// Every extra is optional; each block below acts only when its value is non-empty, so a
		// new project with no extras keeps the layout defaults. A non-numeric value in one of the
		// numeric extras makes Integer.parseInt throw.
		Intent intent=getIntent();
		getaddtype=intent.getStringExtra("addtype");
		shopcode=intent.getStringExtra("shopcode");
		uniqcode=intent.getStringExtra("uniqcode");
		serimgpath=intent.getStringExtra("serimgpath");
		serelement=intent.getStringExtra("serelement");
		saleprice=intent.getStringExtra("saleprice");
		memberprice=intent.getStringExtra("memberprice");
		costprice=intent.getStringExtra("costprice");
		categorycode=intent.getStringExtra("categorycode");
		categoryname=intent.getStringExtra("categoryname");
		shortcode=intent.getStringExtra("shortcode");
		cycledays=intent.getStringExtra("cycledays");
		visitdays=intent.getStringExtra("visitdays");
		tdepartmentid=intent.getStringExtra("tdepartmentid");
		depname=intent.getStringExtra("depname");
		tworkstages=intent.getStringExtra("tworkstages");
		isrebate=intent.getStringExtra("isrebate");
		status=intent.getStringExtra("status");
		ishot=intent.getStringExtra("ishot");

		if(StringUtils.isNotEmpty(ishot)){
			ishotint=Integer.parseInt(ishot);
			if(ishotint==1){
				ishotint=1;
				ishotyesimg.setImageResource(R.mipmap.choice_yes_red);
				ishotnoimg.setImageResource(R.mipmap.choice_no_kong);
			}else{
				ishotint=0;
				ishotnoimg.setImageResource(R.mipmap.choice_yes_red);
				ishotyesimg.setImageResource(R.mipmap.choice_no_kong);
			}
		}

		// addtype 1 hides the delete and rebate buttons; any other number shows them.
		if(StringUtils.isNotEmpty(getaddtype)){
			int addtypeint=Integer.parseInt(getaddtype);
			if(addtypeint==1){
				projectdelete.setVisibility(View.GONE);
				projectrebates.setVisibility(View.GONE);
			}else{
				projectdelete.setVisibility(View.VISIBLE);
				projectrebates.setVisibility(View.VISIBLE);
			}
		}


		// The right title text itself records the state that later code reads: "禁用" when the
		// status extra is 1 and "启用" when it is 0. Both the right_text click and message 4 choose
		// their branch by comparing this text, and any other status value sets no right title.
		if(StringUtils.isNotEmpty(status)){
			int statusint=Integer.parseInt(status);
			if(statusint==1){
				statusval=0;
				titleLayout.setRightTitle("禁用",R.color.red);
			}else if(statusint==0){
				statusval=1;
				titleLayout.setRightTitle("启用",R.color.red);
			}
		}

		// isrebateval is set to the opposite of the extra. For example, isrebate "1" gives
		// isrebateval 0 and the button reads "取消返佣", so the next tap sends Type 0.
		if(StringUtils.isNotEmpty(isrebate)){
			int isrebateint=Integer.parseInt(isrebate);
			if(isrebateint==1){
				isrebateval=0;
				projectrebates.setText("取消返佣");
			}else if(isrebateint==0){
				isrebateval=1;
				projectrebates.setText("参与返佣");
			}
		}

		// The stored path is relative and is prefixed with the image host only for display.
		// Copying it into upimgurl makes a save without a new photo send the existing path again.
		if (StringUtils.isNotEmpty(serimgpath)) {
			upimgurl = serimgpath;
			bitmapUtils.display(projectportrait, "http://img.service.example" + serimgpath);
		}

		if(StringUtils.isNotEmpty(serelement)){
			projectname.setText(serelement);
		}

		if(StringUtils.isNotEmpty(saleprice)){
			projectprice.setText(saleprice);
		}

		if(StringUtils.isNotEmpty(memberprice)){
			projecthyprice.setText(memberprice);
		}

		if(StringUtils.isNotEmpty(costprice)){
			projectcost.setText(costprice);
		}

		if(StringUtils.isNotEmpty(categoryname)){
			projectsort.setText(categoryname);
		}

		// The name text watcher regenerates this field on every later edit to the project name,
		// replacing a short code loaded here or typed by hand.
		if(StringUtils.isNotEmpty(shortcode)){
			projectpy.setText(shortcode);
		}

		if(StringUtils.isNotEmpty(cycledays)){
			projectcycle.setText(cycledays);
		}

		if(StringUtils.isNotEmpty(visitdays)){
			projectdays.setText(visitdays);
		}

		if(StringUtils.isNotEmpty(depname)){
			projectbranch.setText(depname);
		}
	}
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("服务项目添加");
		titleLayout.setTitleGravity(Gravity.CENTER);
		projectscroll.setVerticalScrollBarEnabled(false);
	}
	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		projectportrait.setOnClickListener(this);
		projectdelete.setOnClickListener(this);
		projectpreserve.setOnClickListener(this);
		projectdiscount.setOnClickListener(this);
		projectrebates.setOnClickListener(this);
		projectsort.setOnClickListener(this);
		projectbranch.setOnClickListener(this);
		servicesetemore.setOnClickListener(this);
		ishotyeslyout.setOnClickListener(this);
		ishotnolyout.setOnClickListener(this);
		// After each change to the name, projectpy is set to the pinyin initials built by
		// PinyingUtil, so an empty name gives whatever those helpers return for an empty string.
		projectname.addTextChangedListener(new TextWatcher ()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// 根据项目名称生成拼音首字母简码
				projectpy.setText(PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString(editable.toString())));
				System.out.println(projectpy.getText());

			}
		});
	}
	@Override
	protected void fetchData() {
		// Both loads run on their own threads and return at once, so the pickers may find their
		// lists still empty; onClick then returns without opening a dialog.
		getcategorydata();//分类列表
		getdepdata();//部门列表
		JSONArray jsonArray;
		try {
			// tworkstages must be a JSON array of objects with UniqCode, Name and IsSel. If it
			// does not parse, the catch below leaves lists as far as it was filled and message 2
			// is never sent, so no labels are shown.
			jsonArray = new JSONArray(tworkstages);
			for (int i = 0; i < jsonArray.length();i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object=jsonArray.getJSONObject(i);
				map.put("UniqCode", object.get("UniqCode"));
				map.put("Name", object.get("Name"));
				map.put("IsSel", object.get("IsSel"));
				lists.add(map);
			}
			// The labels are built by labelsdata when the Handler processes message 2.
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Posts an empty parameter map and copies each entry of the reply's Data array into
	 * categorylist. Any failure, such as a network error, a non-JSON reply or a missing key, is
	 * printed and leaves the list with whatever entries were added before it.
	 */
	public void getcategorydata() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> _params = new HashMap<String, String>();
					String	url="https://api.service.example/PC/SerElement/LoadSerCategory";
					  String result = HttpUtils.submitPostData(url,Constant.getMyBase,_params, "utf-8");
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject object=jsonArray.getJSONObject(i);
						map.put("Id", object.get("Id"));
						map.put("ShopCode", object.get("ShopCode"));
						map.put("SerCategoryCode", object.get("SerCategoryCode"));
						map.put("CategoryName", object.get("CategoryName"));
						map.put("TWorkStages", object.get("TWorkStages"));
						categorylist.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same pattern for departments; each entry's Id later becomes tdepartmentid and its DepName is
	 * the text shown in the picker.
	 */
	public void getdepdata() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> _params = new HashMap<String, String>();
					String	url="https://api.service.example/PC/UserMgt/GetDepartMent";
					String result = HttpUtils.submitPostData(url,Constant.getMyBase,_params, "utf-8");
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject object=jsonArray.getJSONObject(i);
						map.put("Id", object.get("Id"));
						map.put("DepName", object.get("DepName"));
						map.put("CreateDate", object.get("CreateDate"));
						map.put("ShopCode", object.get("ShopCode"));
						map.put("ShopName", object.get("ShopName"));
						map.put("Status", object.get("Status"));
						map.put("DeleFlag", object.get("DeleFlag"));
						deplist.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	//标签的数据
	public void labelsdata(){
		// Label i and lists entry i are added together, so a label position from LabelsView
		// indexes straight back into lists in getlabelsdata. IsSel is compared through toString,
		// so both a JSON boolean true and the string "true" mark the label as preselected.
		for (int i = 0; i < lists.size(); i++) {
				stringList.add(lists.get(i).get("Name").toString());
			if(lists.get(i).get("IsSel").toString().equals("true")){
				positions.add(i);
			}
		}
		labelsView.setLabels(stringList);
		labelsView.setSelectType(LabelsView.SelectType.MULTI);
		// With MULTI selection and a cap of 1000, any number of labels up to the cap can be
		// selected at once.
		labelsView.setMaxSelect(1000);
		labelsView.setSelects(positions);
		labelsView.getSelectLabelDatas();
		labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
			@Override
			public void onLabelClick(TextView label, Object data, int position) {
				// Only the first click raises the warning. Confirming just dismisses it, while
				// cancelling closes the whole screen without saving and without setting a result.
				if(oneclick==1){
					oneclick=2;
					final CustomDialog.Builder builder = new CustomDialog.Builder(
							ServiceSetProjectAddActivity.this);
					builder.setMessage("重新设置项目工序会清空该分类以及该项目下的提成设置，请谨慎操作！");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									finish();
								}
							});

					builder.create().show();
				}
		}

	});
		labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
			@Override
			public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
			}
		});
	}

	/**
	 * Maps each selected label position to its stage UniqCode and wraps it in an
	 * UpServiceSetSortJson built from the current categorycode and uniqcode and three fixed
	 * strings. Each object is serialized with Gson and re-parsed into accountArray. For example,
	 * with labels 1 and 3 selected and both codes non-empty, accountArray gets two objects at
	 * indexes 0 and 1. Because this runs at save time, it uses the category picked last.
	 */
	public void getlabelsdata(){
		List<UpServiceSetSortJson> stageList = new ArrayList<UpServiceSetSortJson>();
		selectedPositions=labelsView.getSelectLabels();
		for (int i = 0; i < selectedPositions.size(); i++) {
			String stageCode = lists.get(selectedPositions.get(i)).get("UniqCode").toString();
			// Stages with an empty UniqCode are skipped, so stageList can hold fewer entries than
			// the selection.
			if (StringUtils.isNotEmpty(stageCode)) {
				stageList.add(new UpServiceSetSortJson(categorycode,uniqcode,stageCode,"0","0","1"));
			}

		}
		Gson gson = new Gson();
		// A fresh array on each call, so pressing save again does not add entries from the
		// previous attempt.
		accountArray = new JSONArray();
		for (int i = 0; i < stageList.size(); i++) {
			String stageJson = gson.toJson(stageList.get(i));
			JSONObject item = null;
	
				try {
					item = new JSONObject(stageJson);
					// Indices come from stageList, so the JSON array positions are contiguous from
					// 0.
					accountArray.put(i, item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		
		Log.i("", accountArray.toString());
	}

	/**
	 * 处理网络请求返回的数据的Handler
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// An empty returned path leaves the current picture and upimgurl unchanged.
			if(msg.what==1){
				 if(StringUtils.isNotEmpty(imgurl)){
					
					 upimgurl=imgurl;
					 bitmapUtils.display(projectportrait, "http://img.service.example"+imgurl);
				 }
			}
			if(msg.what==2){
				labelsdata();
			}

			// The delete thread never sets arg1, and Message.obtain gives 0, so a delete reply
			// always shows its tip and closes the screen; only a save can set arg1 to 1.
			if(msg.what==3){
				Toast.makeText(ServiceSetProjectAddActivity.this,getTips,Toast.LENGTH_SHORT).show();
				// A save the server rejected (arg1 1) leaves the screen open with the user's entries.
				if(msg.arg1==1){
					return false;
				}
				Intent intent=new Intent();
				// The caller sees RESULT_OK after a delete or an accepted save.
				setResult(RESULT_OK,intent);
				finish();
			}
			//启用禁用
			if(msg.what == 4){
					if(titleLayout.righttext.getText().toString().equals("禁用")){
						if(getissuccess.equals("true")){
							statusval=1;
							titleLayout.setRightTitle("启用",R.color.red);
						}
						Toast.makeText(ServiceSetProjectAddActivity.this,getTips,Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						setResult(RESULT_OK,intent);
						finish();
					}else{
						if(getissuccess.equals("true")){
							statusval=0;
							titleLayout.setRightTitle("禁用",R.color.red);
						}
						Toast.makeText(ServiceSetProjectAddActivity.this,getTips,Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						setResult(RESULT_OK,intent);
						finish();
					}
			}

			//是否返佣
			if(msg.what == 5){
				projectrebatestv=projectrebates.getText().toString();
				if(projectrebatestv.equals("取消返佣")){
					if(getissuccess.equals("true")){
						isrebateval=1;
						projectrebates.setText("参与返佣");
						projectrebatestv=projectrebates.getText().toString();
					}
					Toast.makeText(ServiceSetProjectAddActivity.this,getTips,Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					setResult(RESULT_OK,intent);
					finish();
				}else{
					if(getissuccess.equals("true")){
						isrebateval=0;
						projectrebates.setText("取消返佣");
						projectrebatestv=projectrebates.getText().toString();
					}
					Toast.makeText(ServiceSetProjectAddActivity.this,getTips,Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					setResult(RESULT_OK,intent);
					finish();
				}
			}

			return false;
		}

	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album returns the picked image's Uri in data, while the camera writes to tempFile,
		// so the two cases crop different sources. The crop result is read back from uritempFile,
		// re-encoded as PNG, Base64-encoded and uploaded; the returned path arrives through
		// message 1.
		switch (requestCode) {
			case ALBUM_REQUEST_CODE:
				if(resultCode==RESULT_OK){
					cropPhoto(data.getData());
				}
				break;
			case CAMERA_REQUEST_CODE:
				if(resultCode==RESULT_OK){
					cropPhoto(Uri.fromFile(tempFile));
				}
				break;
			case CROP_REQUEST_CODE:
				// openInputStream throws FileNotFoundException when the crop output file cannot be
				// opened; that case is printed and nothing is uploaded.
				try {
					Uri uri = uritempFile;
					ContentResolver cr = ServiceSetProjectAddActivity.this
							.getContentResolver();
					Bitmap bitmap = BitmapFactory.decodeStream(cr
							.openInputStream(uri));
					// A cancelled crop, or one that gives no image, keeps the current photo.
					if(resultCode!=RESULT_OK||bitmap==null){
						break;
					}

					// Base64.DEFAULT wraps long output across lines; trim removes only leading and
					// trailing whitespace, so the inner line breaks are sent as they are.
					final  String encoded = Base64.encodeToString(
							bitmap2Bytes(bitmap), Base64.DEFAULT).trim();
					System.out.println(encoded);
					new Thread(new Runnable() {
						public void run() {
							try {
								Map<String, String> _params = new HashMap<String, String>();
								_params.put("data", encoded);
								String url = "https://api.service.example/PC/UserMgt/UploadPhoto";
								String result = HttpUtils.submitPostData(url,Constant.getMyBase, _params, "utf-8");
								System.out.println(result);
								JSONObject object = new JSONObject(result);
								// getString throws when Data is missing, which skips message 1, so
								// the picture and upimgurl stay as they were.
								imgurl=object.getString("Data");
								object.getString("IsSuccess");
								Message msg = Message.obtain();
								msg.what = 1;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_image_one_nclick:
				finish();
				break;
			// Opens the bottom sheet whose takePhoto, choosePhoto and btn_cancel buttons are
			// routed back to this onClick; dialog must hold that sheet when those cases dismiss
			// it.
			case R.id.service_project_portrait:
				show();
				break;
			case R.id.takePhoto:
				dialog.dismiss();
				getPicFromCamera();
				break;
			case R.id.choosePhoto:
				dialog.dismiss();
				getPicFromAlbm();
				break;
			case R.id.btn_cancel:
				dialog.dismiss();
				break;
			case R.id.service_set_more:
				if(more==1){
					more=0;
					servicesetmorel.setVisibility(View.VISIBLE);
				}else{
					more=1;
					servicesetmorel.setVisibility(View.GONE);
				}
				break;
			// Sends uniqcode wrapped in single quotes as UniqCodeStr and isrebateval as Type; the
			// reply is handled by message 5.
			case R.id.service_project_rebates:
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, String> _params = new HashMap<String, String>();
							_params.put("UniqCodeStr","'"+uniqcode+"'");
							_params.put("Type",""+isrebateval);
							String url = "https://api.service.example/PC/SerElement/CancelRebate";
							String result = HttpUtils.submitPostData(url,Constant.getMyBase, _params, "utf-8");
							System.out.println(result);
							JSONObject object = new JSONObject(result);
							getTips=object.getString("Tips");
							getissuccess=object.getString("IsSuccess");
							Message msg = Message.obtain();
							msg.what = 5;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			// The hot choice is only kept locally in ishotint and reaches the server with the next
			// save.
			case R.id.ishot_yes_lyout:
				ishotint=1;
				ishotyesimg.setImageResource(R.mipmap.choice_yes_red);
				ishotnoimg.setImageResource(R.mipmap.choice_no_kong);
				break;
			case R.id.ishot_no_lyout:
				ishotint=0;
				ishotnoimg.setImageResource(R.mipmap.choice_yes_red);
				ishotyesimg.setImageResource(R.mipmap.choice_no_kong);
				break;
			case R.id.service_project_discount:
				startActivity(new Intent(ServiceSetProjectAddActivity.this, ServiceSetDiscountActivity.class));
				break;
			// The endpoint is chosen from the right title text at the moment of the click: "禁用"
			// sends the stop request and anything else sends the enable request. The reply goes to
			// message 4.
			case R.id.right_text:
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, String> _params = new HashMap<String, String>();
							_params.put("UniqCode",uniqcode);
							_params.put("IsDisplay", Constant.IsDisplay);
							_params.put("ShopCode", shopcode);
							String url="";
							if(titleLayout.righttext.getText().toString().equals("禁用")){
								url = "https://api.service.example/PC/SerElement/Stop";
							}else{
								url = "https://api.service.example/PC/SerElement/Enable";
							}
							String result = HttpUtils.submitPostData(url,Constant.getMyBase, _params, "utf-8");
							System.out.println(result);
							JSONObject object = new JSONObject(result);
							getTips=object.getString("Tips");
							getissuccess=object.getString("IsSuccess");
							Message msg = Message.obtain();
							msg.what = 4;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			// Asks for confirmation first; only the positive button starts the delete thread,
			// which reads Tips alone and posts message 3.
			case R.id.service_project_delete:
				final CustomDialog.Builder builder = new CustomDialog.Builder(ServiceSetProjectAddActivity.this);
				builder.setMessage("确定要删除该服务项目信息？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							public void run() {
								try {
	
									Map<String, String> _params = new HashMap<String, String>();
									_params.put("SerElementCode",uniqcode);
									_params.put("IsDisplay", Constant.IsDisplay);
									_params.put("ShopCode", shopcode);
									String url="https://api.service.example/PC/SerElement/DeleteSerElement";
									String result = HttpUtils.submitPostData(url,Constant.getMyBase,_params, "utf-8");
									System.out.println(result);
									JSONObject jsonObject = new JSONObject(result);
									getTips=jsonObject.getString("Tips");
									Message msg = Message.obtain();
									msg.what = 3;
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
	
						}).start();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
					                    int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			// getlabelsdata runs before the checks, so accountArray is up to date when the save
			// thread reads it. Only the name and the category text are required; empty price,
			// cycle and visit fields are sent as "0", and empty codes as "".
			case R.id.service_project_preserve:
				getlabelsdata();
				if(StringUtils.isEmpty(projectname.getText().toString())){
					Toast.makeText(ServiceSetProjectAddActivity.this,"请输入项目名称!",Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtils.isEmpty(projectsort.getText().toString())){
					Toast.makeText(ServiceSetProjectAddActivity.this,"请选择服务分类!",Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, String> _params = new HashMap<String, String>();
							// UniqCode is left out entirely when no uniqcode extra was given,
							// while every other key is always present.
							if(StringUtils.isNotEmpty(uniqcode)){
								_params.put("UniqCode",uniqcode);
							}
							if(StringUtils.isNotEmpty(upimgurl)){
								_params.put("SerImgPath",upimgurl);
							}else{
								_params.put("SerImgPath","");
							}
							_params.put("SerElement",projectname.getText().toString());
							if(StringUtils.isNotEmpty(projectprice.getText().toString())){
								_params.put("SalePrice",projectprice.getText().toString());
							}else{
								_params.put("SalePrice","0");
							}
							if(StringUtils.isNotEmpty(projecthyprice.getText().toString())){
								_params.put("MemberPrice",projecthyprice.getText().toString());
							}else{
								_params.put("MemberPrice","0");
							}

							if(StringUtils.isNotEmpty(projectcost.getText().toString())){
								_params.put("CostPrice",projectcost.getText().toString());
							}else{
								_params.put("CostPrice","0");
							}
							if(StringUtils.isNotEmpty(categorycode)){
								_params.put("CategoryCode",categorycode);
							}else{
								_params.put("CategoryCode","");
							}
							if(StringUtils.isNotEmpty(projectpy.getText().toString())){
								_params.put("ShortCode",projectpy.getText().toString());
							}else{
								_params.put("ShortCode","");
							}
							if(StringUtils.isNotEmpty(projectcycle.getText().toString())){
								_params.put("CycleDays",projectcycle.getText().toString());
							}else{
								_params.put("CycleDays","0");
							}
							if(StringUtils.isNotEmpty(projectdays.getText().toString())){
								_params.put("VisitDays",projectdays.getText().toString());
							}else{
								_params.put("VisitDays","0");
							}
							if(StringUtils.isNotEmpty(tdepartmentid)){
								_params.put("TDepartmentID",tdepartmentid);
							}else{
								_params.put("TDepartmentID","");
							}

							_params.put("SerWorkStagesSet",accountArray.toString());
							// IsRebate sends the project's own flag (the isrebate extra);
							// isrebateval is the opposite, the Type the rebate button sends next.
							_params.put("IsRebate",StringUtils.isNotEmpty(isrebate) ? isrebate : ""+isrebateval);
							// IsHot carries the last choice made in the hot selector, or the value
							// from the ishot extra if nothing was tapped.
							_params.put("IsHot",""+ishotint);
							String	url="https://api.service.example/PC/SerElement/AddOrUpdateSerElement";
							String result = HttpUtils.submitPostData(url,Constant.getMyBase,_params, "utf-8");
							System.out.println(result);
							JSONObject jsonObject = new JSONObject(result);
							getTips=jsonObject.getString("Tips");
							Message msg = Message.obtain();
							msg.what = 3;
							// arg1 is 0 only when IsSuccess is the string "true"; 1 tells message
							// 3 to show the tip and keep the form open.
							msg.arg1 = jsonObject.getString("IsSuccess").equals("true") ? 0 : 1;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case R.id.service_project_sort:
				// The builder is created before the empty check, so with no categories loaded the
				// click does nothing visible. Picking an entry sets both the shown name and
				// categorycode, which the save and getlabelsdata then use.
				final AlertDialog.Builder mAlertDialogs = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				mAlertDialogs.setTitle("请选择服务分类");
				if (categorylist.size() < 1) {
					return;
				}
				String[] categoryNames = new String[categorylist.size()];
				for (int i = 0; i < categorylist.size(); i++) {
					categoryNames[i] = categorylist.get(i).get("CategoryName").toString();
				}
				mAlertDialogs.setItems(categoryNames, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						projectsort.setText(categorylist.get(position).get("CategoryName").toString());
						categorycode=categorylist.get(position).get("SerCategoryCode").toString();
					}
				});
				mAlertDialogs.show();
				break;
				// Picking a department stores its Id in tdepartmentid, which the save sends as
				// TDepartmentID.
				case R.id.service_project_branch:
				final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				mAlertDialog.setTitle("请选择部门");
				if (deplist.size() < 1) {
					return;
				}
				String[] departName = new String[deplist.size()];
				for (int i = 0; i < deplist.size(); i++) {
					departName[i] = deplist.get(i).get("DepName").toString();
				}
				mAlertDialog.setItems(departName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						projectbranch.setText(deplist.get(position).get("DepName").toString());
						tdepartmentid=deplist.get(position).get("Id").toString();
					}
				});
				mAlertDialog.show();
				break;
		}
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect; the result is the raw bytes
	 * encoded for the upload.
	 */
	public byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}


	/**
	 * Shows the photo-source sheet at the bottom, full width and as tall as its content; if the
	 * dialog has no window, it returns without showing anything.
	 */
	public void show() {
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_layout, null);
		v.findViewById(R.id.choosePhoto).setOnClickListener(this);
		v.findViewById(R.id.takePhoto).setOnClickListener(this);
		v.findViewById(R.id.btn_cancel).setOnClickListener(this);
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow == null) {
			return;
		}
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * The file name is the current time in milliseconds in the external storage root. With
	 * EXTRA_OUTPUT the camera writes the full image there, which is why onActivityResult crops
	 * tempFile and not the returned intent.
	 */
	private void getPicFromCamera() {
		tempFile = new File(Environment.getExternalStorageDirectory().getPath(),
				System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	private void getPicFromAlbm() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, ALBUM_REQUEST_CODE);
	}

	/**
	 * Requests a 1:1 crop scaled to 300 by 300 and saved as JPEG to a fixed small.jpg in external
	 * storage, so each crop replaces the previous output file.
	 */
	private void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 输出图片大小
		intent.putExtra("outputY", 300);
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}
	/**
	 * Writes bmp as PNG to external storage under name plus ".jpg". It returns the absolute path,
	 * or null if writing fails.
	 */
	public String saveImage(String name, Bitmap bmp) {

		// mkdir creates only the last directory level, and only when it is missing.
		File appDir = new File(Environment.getExternalStorageDirectory()
				.getPath());
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		String fileName = name + ".jpg";
		File file = new File(appDir, fileName);

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// The quality argument is ignored for PNG; the written file is lossless PNG data
			// whatever its extension.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			return file.getAbsolutePath();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}


}
