/*
 * Screen for adding or editing a service plan (套餐): findViews fills the form from Intent extras,
 * the user picks one of five plan kinds, chooses projects and products on a selection screen, can
 * upload a cropped image, and then saves, deletes or toggles the plan. Each network call runs on
 * its own thread. The thread writes its result into shared fields such as getTips, getissuccess,
 * imgurl or the item lists, then posts a Message whose what code (1 to 6) tells handler which view
 * update to make on the main thread. The kind methods mealzt, mealdx, mealje, mealwy and mealth
 * set mealtype, upserplantype and uppaymode, which the save request reads later. Chosen project
 * and product entries collect in xmaccountList and cpaccountList, and are merged into
 * allaccountList only at save time.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Base64;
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
import com.fenvolio.myzs.json.MealsetJson;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.CustomDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加套餐
 */
public class MealSetAddActivity extends BaseysAbstractActivity  implements View.OnClickListener {

	public HeaderysTitleLayout titleLayout;

	/**
	 * Bottom-sheet photo chooser built by show(); the btn_cancel, choosePhoto and takePhoto cases
	 * in onClick dismiss it, so they rely on show() having run first.
	 */
	private Dialog dialog;
	/**
	 * Camera output file, created in getPicFromCamera before the camera starts and read again when
	 * CAMERA_REQUEST_CODE returns.
	 */
	private File tempFile;
	/**
	 * File Uri the crop screen writes to, set in cropPhoto and decoded when CROP_REQUEST_CODE
	 * returns.
	 */
	private Uri uritempFile;

	/**
	 * Request codes that onActivityResult uses to tell results apart; they must stay distinct from
	 * SELECT_PROJECT_ITEM (200) and SELECT_PRODUCT_ITEM (300).
	 */
	private static final int ALBUM_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int CROP_REQUEST_CODE = 3;
	/**
	 * Created in findViews and used to load remote plan images into mealportrait.
	 */
	private BitmapUtils bitmapUtils;

	public  ScrollView cardscroll;
	public TextView cardtypedelete,cardtypepreserve;
	public ImageView mealportrait,mealsetztimg,mealsetdximg,mealsetjeimg,mealsetwyimg,mealsetboximg,ishotyesimg,ishotnoimg,iscustomizedyesimg,iscustomizednoimg;
	public EditText mealsetname,mealsetmoney,mealsetorder,mealprojectdiscount,mealproductdiscount,mealdiscounttype,mealsetdays,mealsetbranch,mealprojectname,mealproductname;
	public LinearLayout mealdiscountlayout,mealproductlyout;
	public RelativeLayout mealsetzt,mealsetdx,mealsetje,mealsetwy,mealboxwy,ishotyeslyout,ishotnolyout,iscustomizedyeslyout,iscustomizednolyout;
	public TextView mealsetrefund,mealje,mealcs;
	/**
	 * Copy of the rebate button's label, refreshed in handler case 4 after each rebate call.
	 */
	public String mealsetrefundtv;
	// 添加的套餐编码
	private String uniqcode,getTips,upimgurl,uppaymode,upserplantype,imgurl,getissuccess,shopcode,status,planimg,serplantype,paymode,name,price,totaltimes,getaddtype,totalmoney,discountxm,discountcp,discountbase,expdatespan,memberprice,departmentcode,depname,ishot,iscustomized,isrebate,getispro;
	/**
	 * mealtype is 1 amount, 2 gift, 3 fixed sale, 4 free, 5 product, as set by the kind methods.
	 * Save sends mealsetorder as TotalMoney for 1 and 4 and as TotalTimes otherwise. statusval is
	 * the Value the enable/disable call sends, always the opposite of the current status.
	 */
	private int mealtype,statusval;
	/**
	 * Departments from the department call, one map per item with keys such as Id and DepName. It
	 * feeds the department dialog, and a tap makes no dialog while the list is still empty.
	 */
	private ArrayList<HashMap<String, Object>> deplist = new ArrayList<HashMap<String, Object>>();

	/**
	 * 0/1 flags sent as IsHot and IsCustomized. isrebateval is the Type the rebate button sends,
	 * set to the opposite of the plan's current rebate flag.
	 */
	private int ishotint = 0, upiscustomized = 0, isrebateval = 0;

	/**
	 * Project items from the project-list call, each with ProjectCode, ProjectName, IsSel and
	 * TotalTimes. Handler case 5 scans it for preselected entries.
	 */
	private ArrayList<HashMap<String, Object>> xmlist = new ArrayList<HashMap<String, Object>>();
	private static final int SELECT_PROJECT_ITEM = 200;
	private static final int SELECT_PRODUCT_ITEM = 300;

	/**
	 * Product items in the same shape, scanned by handler case 6.
	 */
	private ArrayList<HashMap<String, Object>> cplist = new ArrayList<HashMap<String, Object>>();

	/**
	 * Names of the preselected products and projects; the fields show them in List.toString form,
	 * e.g. "[A, B]".
	 */
	private List<String> cplists = new ArrayList<String>();
	private List<String> xmlists = new ArrayList<String>();
	private List<MealsetJson> xmaccountList = new ArrayList<MealsetJson>(); // 项目配置的最大值
	private List<MealsetJson> cpaccountList = new ArrayList<MealsetJson>(); // 产品配置的最大值
	private List<MealsetJson> allaccountList = new ArrayList<MealsetJson>(); // 配置的最大值

	/**
	 * xmsum and cpsum are the summed times of the latest project and product selections, and ysum
	 * is totaltimes from the extras. sum is what goes into mealsetorder. Example: projects with
	 * times 2 and 3 plus cpsum 4 give xmsum 5 and sum 9.
	 */
	private int sum = 0 ,xmsum = 0,cpsum = 0,ysum = 0;

	/**
	 * Created while the activity is built on the main thread, so its callback runs there. Worker
	 * threads therefore post here instead of touching views themselves.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Upload finished: the returned path becomes upimgurl for the next save and is shown
			// by prefixing the image host.
			if (msg.what == 1) {// 选择头像
				if (StringUtils.isNotEmpty(imgurl)) {
					upimgurl = imgurl;
					bitmapUtils.display(mealportrait , "http://img.example" + imgurl);

				}
			}
			// The current label tells which action was asked for: "禁用" on screen means the plan
			// was enabled and a disable was sent. Only on IsSuccess "true" do the label and
			// statusval flip, but the tip and the RESULT_OK close happen either way.
			if (msg.what == 2) {// 启用/禁用
				if (titleLayout.righttext.getText().toString()
						.equals("禁用")) {
					if (getissuccess.equals("true")) {
						statusval = 1;
						titleLayout.setRightTitle("启用", R.color.red);
					}
					Toast.makeText(MealSetAddActivity.this, getTips,
							Toast.LENGTH_SHORT)
							.show();

					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();

				} else {
					if (getissuccess.equals("true")) {
						statusval = 0;
						titleLayout.setRightTitle("禁用", R.color.red);
					}
					Toast.makeText(MealSetAddActivity.this, getTips,
							Toast.LENGTH_SHORT)
							.show();

					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			// Used after both delete and save. The lists are cleared and the screen closes with
			// RESULT_OK, except after a save the server rejected (arg1 1): its tip is shown and the
			// screen stays open with the user's entries.
			if (msg.what == 3) {// 删除/
				// Only save sets arg1. The delete message comes from Message.obtain with arg1 left
				// at 0, so it always takes the closing path.
				if (msg.arg1 == 1) {
					Toast.makeText(MealSetAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
					return false;
				}
				deplist.clear();
				xmlist.clear();
				cplist.clear();
				cplists.clear();
				xmlists.clear();
				xmaccountList.clear();
				cpaccountList.clear();
				allaccountList.clear();

				Toast.makeText(MealSetAddActivity.this, getTips,
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			// Same pattern as case 2 for the rebate button: "取消返佣" showing means rebate was on and
			// a cancel was sent. On success the label and isrebateval flip, and the screen then
			// closes with RESULT_OK.
			if (msg.what == 4) {// (1参与返佣 0取消返佣)
				mealsetrefundtv = mealsetrefund.getText().toString();
				if (mealsetrefundtv.equals("取消返佣")) {
					if (getissuccess.equals("true")) {
						isrebateval = 1;
						mealsetrefund.setText("参与返佣");
						mealsetrefundtv = mealsetrefund.getText().toString();
					}
					Toast.makeText(MealSetAddActivity.this, getTips,
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();

				} else {
					if (getissuccess.equals("true")) {
						isrebateval = 0;
						mealsetrefund.setText("取消返佣");
						mealsetrefundtv = mealsetrefund.getText().toString();
					}
					Toast.makeText(MealSetAddActivity.this, getTips,
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			// Project list loaded. When editing (addtype present and not 1), every item whose
			// IsSel is "true" is preselected: its name goes to xmlists and an entry goes to
			// xmaccountList. Project entries use "0" as the third argument, where products use
			// "1".
			if (msg.what == 5) {
				if (StringUtils.isNotEmpty(getaddtype)
						&& Integer.parseInt(getaddtype) != 1) {
					for (int i = 0; i < xmlist.size(); i++) {
						if (xmlist.get(i).get("IsSel").toString().equals("true")) {
							xmlists.add(xmlist.get(i).get("ProjectName").toString());
							String code = xmlist.get(i).get("ProjectCode").toString();
							String name = xmlist.get(i).get("ProjectName").toString();
							String times = xmlist.get(i).get("TotalTimes").toString();
							MealsetJson meal = new MealsetJson(code,name,"0",times,"1");
							xmaccountList.add(meal);

						}
					}

					// With nothing preselected the field keeps its current text.
					if (xmlists.size() != 0) {
						mealprojectname.setText(xmlists.toString());
					}
				}
			}
			// Product list loaded; mirrors case 5 with cplist, cplists and cpaccountList.
			if (msg.what == 6) {
				if (StringUtils.isNotEmpty(getaddtype)
						&& Integer.parseInt(getaddtype) != 1) {
					for (int i = 0; i < cplist.size(); i++) {
						if (cplist.get(i).get("IsSel").toString().equals("true")) {
							cplists.add(cplist.get(i).get("ProjectName").toString());
							String code = cplist.get(i).get("ProjectCode").toString();
							String name = cplist.get(i).get("ProjectName").toString();
							String times = cplist.get(i).get("TotalTimes").toString();
							MealsetJson meal = new MealsetJson(code,name,"1",times,"1");
							cpaccountList.add(meal);
						}
					}

					if (cplists.size() != 0) {
						mealproductname.setText(cplists.toString());
					}
				}
			}
			return false;
		}
	});

	@Override
	protected void setLayoutView() {
		this.setContentView(R.layout.config_meal_set_add);
	}

	/**
	 * Binds every view, puts default values in the numeric fields, then fills the form from the
	 * Intent extras. All extras are strings and are parsed with Integer.parseInt where a number is
	 * needed.
	 */
	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_meal_set_add);
		cardscroll = (ScrollView) findViewById(R.id.meal_set_scroll);
		mealportrait = (ImageView) findViewById(R.id.meal_portrait);
		mealsetzt = (RelativeLayout) findViewById(R.id.meal_set_zt);
		mealsetztimg = (ImageView) findViewById(R.id.meal_set_zt_img);
		mealsetdx = (RelativeLayout) findViewById(R.id.meal_set_dx);
		mealsetdximg = (ImageView) findViewById(R.id.meal_set_dx_img);
		mealsetje = (RelativeLayout) findViewById(R.id.meal_set_je);
		mealsetjeimg = (ImageView) findViewById(R.id.meal_set_je_img);
		mealsetwy = (RelativeLayout) findViewById(R.id.meal_set_wy);
		mealsetwyimg = (ImageView) findViewById(R.id.meal_set_wy_img);
		mealboxwy = (RelativeLayout) findViewById(R.id.meal_box_wy);
		mealsetboximg = (ImageView) findViewById(R.id.meal_set_box_img);
		mealsetname = (EditText) findViewById(R.id.meal_set_name);
		mealsetmoney = (EditText) findViewById(R.id.meal_set_money);
		mealje = (TextView) findViewById(R.id.meal_je);
		mealcs = (TextView) findViewById(R.id.meal_cs);
		mealsetorder = (EditText) findViewById(R.id.meal_set_order);
		mealprojectdiscount = (EditText) findViewById(R.id.meal_project_discount);
		mealproductdiscount = (EditText) findViewById(R.id.meal_product_discount);
		mealdiscounttype = (EditText) findViewById(R.id.meal_discount_type);
		mealdiscountlayout = (LinearLayout)findViewById(R.id.meal_discount_layout);
		mealproductlyout = (LinearLayout) findViewById(R.id.meal_product_lyout);
		mealsetdays = (EditText) findViewById(R.id.meal_set_days);
		mealsetbranch = (EditText) findViewById(R.id.meal_set_branch);
		mealprojectname = (EditText) findViewById(R.id.meal_project_name);
		mealproductname = (EditText) findViewById(R.id.meal_product_name);
		ishotyeslyout = (RelativeLayout) findViewById(R.id.ishot_yes_lyout);
		ishotyesimg = (ImageView) findViewById(R.id.ishot_yes_img);
		ishotnolyout = (RelativeLayout) findViewById(R.id.ishot_no_lyout);
		ishotnoimg = (ImageView) findViewById(R.id.ishot_no_img);
		iscustomizedyeslyout = (RelativeLayout) findViewById(R.id.iscustomized_yes_lyout);
		iscustomizedyesimg = (ImageView) findViewById(R.id.iscustomized_yes_img);
		iscustomizednolyout = (RelativeLayout) findViewById(R.id.iscustomized_no_lyout);
		iscustomizednoimg = (ImageView) findViewById(R.id.iscustomized_no_img);
		mealsetrefund = (TextView) findViewById(R.id.meal_set_refund);

		cardtypedelete = (TextView) findViewById(R.id.card_type_delete);
		cardtypepreserve = (TextView) findViewById(R.id.card_type_preserve);

		// Money, order, discount and day fields start at "0". An untouched field then sends "0"
		// rather than empty text, unless a kind method clears it later.
		mealsetmoney.setText("0");
		mealsetorder.setText("0");
		mealprojectdiscount.setText("0");
		mealproductdiscount.setText("0");
		mealsetdays.setText("0");

		bitmapUtils = new BitmapUtils(MealSetAddActivity.this);

		// 取单据的内容值
		Intent intent = getIntent();
		// addtype "1" hides the delete and rebate buttons; any other value shows them and also
		// turns on the preselection in handler cases 5 and 6. With no addtype, the layout's own
		// visibility stays.
		getaddtype = intent.getStringExtra("addtype");
		shopcode = intent.getStringExtra("shopcode");
		uniqcode = intent.getStringExtra("uniqcode");
		status = intent.getStringExtra("status");
		planimg = intent.getStringExtra("planimg");
		serplantype = intent.getStringExtra("serplantype");
		paymode = intent.getStringExtra("paymode");
		name = intent.getStringExtra("name");
		price = intent.getStringExtra("price");
		totaltimes = intent.getStringExtra("totaltimes");
		totalmoney = intent.getStringExtra("totalmoney");
		discountxm = intent.getStringExtra("discountxm");
		discountcp = intent.getStringExtra("discountcp");
		discountbase = intent.getStringExtra("discountbase");
		expdatespan = intent.getStringExtra("expdatespan");
		memberprice = intent.getStringExtra("memberprice");
		departmentcode = intent.getStringExtra("departmentcode");
		depname = intent.getStringExtra("depname");
		ishot = intent.getStringExtra("ishot");
		iscustomized =  intent.getStringExtra("iscustomized");
		isrebate =  intent.getStringExtra("isrebate");
		getispro = intent.getStringExtra("ispro");


		if (StringUtils.isNotEmpty(getaddtype)) {
			if (Integer.parseInt(getaddtype) == 1) {
				cardtypedelete.setVisibility(View.GONE);
				mealsetrefund.setVisibility(View.GONE);

			} else {
				cardtypedelete.setVisibility(View.VISIBLE);
				mealsetrefund.setVisibility(View.VISIBLE);
			}
		}

		// The right title shows the action on offer, not the current state: status 1 (enabled)
		// shows "禁用", status 0 shows "启用".
		if (StringUtils.isNotEmpty(status)) {
			int statusint = Integer.parseInt(status);
			// 指定操作状态
            if (statusint == 1) {
				// 启用
				titleLayout.setRightTitle("禁用", R.color.red);
			} else if (statusint == 0) {
				// 禁用
				titleLayout.setRightTitle("启用", R.color.red);
			}
		}

		// Keeping planimg in upimgurl means a save without a new upload sends the existing image
		// path back.
		if (StringUtils.isNotEmpty(planimg)) {
			upimgurl = planimg;
			bitmapUtils.display(mealportrait, "http://img.example" + planimg);
		}

		// Picks the kind from the extras. For example, serplantype 0 with paymode 1 and ispro 0
		// gives mealdx, and serplantype 1 with paymode 0 gives mealwy. ispro is parsed only once
		// serplantype and paymode are both present. With no serplantype at all, the gift kind is
		// the default.
		if (StringUtils.isNotEmpty(serplantype)) {
			if (StringUtils.isNotEmpty(paymode)) {
				int stype = Integer.parseInt(serplantype);// 套餐类型：0普通套餐；1消费卡套餐
				int ptype = Integer.parseInt(paymode);// 付款类型（0月结1现付2无需付款）
				int ipro = Integer.parseInt(getispro);// 1是0否
				if (stype == 0) {
					if (ptype == 0) {// 赠送
						mealzt();
					} else if (ipro == 1) {// 产品
						mealth();
					} else {// 定销
						mealdx();
					}
				} else if (stype == 2) {// 产品（mealth 保存的 SerPlanType 与 PayMode 为 "2"）
					mealth();
				} else if (stype == 1) {
					if (ptype == 0) {// 无偿
						mealwy();
					} else {// 金额
						mealje();
					}
				}
			}
		} else {
			mealzt();
		}

		// This prefill must come after the kind method above, because every kind method clears
		// mealsetorder (and mealth also clears mealprojectname), which would wipe earlier text.
		if (StringUtils.isNotEmpty(name)) {
			mealsetname.setText(name);
		}
		if (StringUtils.isNotEmpty(price)) {
			mealsetmoney.setText(price);
		}

		// A card plan (serplantype 1) shows totalmoney in the order field; other plans show
		// totaltimes and keep it in ysum. ysum is the base count that onActivityResult falls back
		// to when a selection's times add up to 0.
		if (StringUtils.isNotEmpty(serplantype)) {
			if (Integer.parseInt(serplantype) == 1) {
				mealsetorder.setText(totalmoney);
			} else {
				mealsetorder.setText(totaltimes);
				if (StringUtils.isNotEmpty(totaltimes)){
					ysum = Integer.parseInt(totaltimes);
				}
			}
		}

		if (StringUtils.isNotEmpty(discountxm)) {
			mealprojectdiscount.setText(discountxm);
		}

		// discountbase 0 shows 原价折, and any other number shows 折上折; a missing value also shows
		// 原价折. Save maps the text back: 原价折 gives "0", anything else gives "1".
		if (StringUtils.isNotEmpty(discountbase)) {
			int base = Integer.parseInt(discountbase);// 0原价折，1折上折
			if (base == 0) {

				mealdiscounttype.setText("原价折");
			} else {

				mealdiscounttype.setText("折上折");
			}
		} else {
			mealdiscounttype.setText("原价折");
		}

		if (StringUtils.isNotEmpty(discountcp)) {
			mealproductdiscount.setText(discountcp);
		}

		if (StringUtils.isNotEmpty(expdatespan)) {
			mealsetdays.setText(expdatespan);
		}

		if (StringUtils.isNotEmpty(depname)) {
			mealsetbranch.setText(depname);
		}

		// ishot "1" marks the yes option and any other number marks no; the same images are
		// swapped as in the onClick cases.
		if (StringUtils.isNotEmpty(ishot)) {
			ishotint = Integer.parseInt(ishot);
			if (ishotint == 1) {// 选中
				ishotint = 1;
				ishotyesimg.setImageResource(R.mipmap.choice_yes_red);
				ishotnoimg.setImageResource(R.mipmap.choice_no_kong);
			} else {// 没选中
				ishotint = 0;
				ishotnoimg.setImageResource(R.mipmap.choice_yes_red);
				ishotyesimg.setImageResource(R.mipmap.choice_no_kong);
			}

		}

		if (StringUtils.isNotEmpty(iscustomized)) {
			upiscustomized = Integer.parseInt(iscustomized);
			if (upiscustomized == 1) {
				upiscustomized = 1;
				iscustomizedyesimg.setImageResource(R.mipmap.choice_yes_red);
				iscustomizednoimg.setImageResource(R.mipmap.choice_no_kong);
			} else {
				upiscustomized = 0;
				iscustomizednoimg.setImageResource(R.mipmap.choice_yes_red);
				iscustomizedyesimg.setImageResource(R.mipmap.choice_no_kong);
			}
		}
		// Sets statusval to the value the toggle will send, opposite to the current one. Example:
		// status 1 gives statusval 0, so pressing "禁用" asks to disable.
		if (StringUtils.isNotEmpty(status)) {
			int statusint = Integer.parseInt(status);
			// 指定操作状态
			if (statusint == 1) {
				// 启用
				statusval = 0;
				titleLayout.setRightTitle("禁用", R.color.red);
			} else if (statusint == 0) {
				// 禁用
				statusval = 1;
				titleLayout.setRightTitle("启用", R.color.red);
			}
		}
		// Same rule for rebate: isrebate 1 leaves isrebateval 0 with the label "取消返佣", and 0 gives
		// 1 with "参与返佣".
		if (StringUtils.isNotEmpty(isrebate)) {
			int isrebateint = Integer.parseInt(isrebate);
			// 指定操作状态
			if (isrebateint == 1) {
				// 启用
				isrebateval = 0;
				mealsetrefund.setText("取消返佣");
			} else if (isrebateint == 0) {
				// 禁用
				isrebateval = 1;
				mealsetrefund.setText("参与返佣");
			}
		}


	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// The header title is always "添加套餐", even when the screen was opened for an existing plan.
		titleLayout.setTitle("添加套餐");
		titleLayout.setTitleGravity(Gravity.CENTER);
		cardscroll.setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void setListener() {
		// One listener handles every view here; the photo sheet's buttons are added to it
		// separately in show().
		titleLayout.setHeaderOnClickListener(this);
		mealportrait.setOnClickListener(this);
		mealsetzt.setOnClickListener(this);
		mealsetdx.setOnClickListener(this);
		mealsetje.setOnClickListener(this);
		mealsetwy.setOnClickListener(this);
		mealboxwy.setOnClickListener(this);
		ishotyeslyout.setOnClickListener(this);
		ishotnolyout.setOnClickListener(this);
		mealdiscounttype.setOnClickListener(this);
		mealsetbranch.setOnClickListener(this);
		mealprojectname.setOnClickListener(this);
		mealproductname.setOnClickListener(this);
		iscustomizedyeslyout.setOnClickListener(this);
		iscustomizednolyout.setOnClickListener(this);
		mealsetrefund.setOnClickListener(this);
		cardtypedelete.setOnClickListener(this);
		cardtypepreserve.setOnClickListener(this);
	}

	/**
	 * Starts three independent threads with no order between them: departments, project list and
	 * product list. Only the two item lists post a message when they finish. The department list
	 * is simply filled in the background and read later when the branch field is tapped.
	 */
	@Override
	protected void fetchData() {
        // 部门
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The department request is sent with an empty parameter map.
                String url = "https://api.example/PC/UserMgt/GetDepartMent";
                String getMyBase = Constant.getMyBase ;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    String jsonResult = HttpUtils.submitPostData(url, getMyBase, params, "utf-8");
                    System.out.println(jsonResult);
                    JSONObject getData = new JSONObject(jsonResult);
                    // A missing "Data" array or item key makes JSONObject throw; the catch then
                    // stops the loop, and the departments already added stay in deplist.
                    JSONArray jsonArray = getData.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject item = jsonArray.getJSONObject(i);
						map.put("Id", item.get("Id"));
						map.put("DepName", item.get("DepName"));
						map.put("CreateDate", item.get("CreateDate"));
						map.put("ShopCode", item.get("ShopCode"));
						map.put("ShopName", item.get("ShopName"));
						map.put("Status", item.get("Status"));
						map.put("DeleFlag", item.get("DeleFlag"));
						deplist.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

		// 选择项目
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						// Sends ShopCode and PlanCode so the server can mark each item's IsSel for
						// this plan; for a new plan uniqcode comes from the extras as it is.
						String url = "https://api.example/PC/SerPlanManager/SerElementList";
						String getMyBase = Constant.getMyBase;

						try {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("ShopCode", shopcode);
							params.put("PlanCode",uniqcode);

							String jsonResult = HttpUtils.submitPostData(url,
									getMyBase, params, "utf-8");
							System.out.println(jsonResult);
							JSONObject getData = new JSONObject(jsonResult);
							JSONArray jsonArray = getData.getJSONArray("Data");
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject item = jsonArray.getJSONObject(i);
								map.put("ProjectCode",
										item.get("ProjectCode"));
								map.put("ProjectName",
										item.get("ProjectName"));
								map.put("IsSel",
										item.get("IsSel"));
								map.put("TotalTimes",
										item.get("TotalTimes"));
								xmlist.add(map);
							}
							// Posted only after the whole array has parsed. On any exception no
							// message is sent, so nothing is preselected.
							Message m = Message.obtain();
							m.what = 5;
							handler.sendMessage(m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		).start();

		// 选择产品
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						// Product list, loaded the same way as projects and posted as message 6.
						String url = "https://api.example/PC/SerPlanManager/ProductList";
						String getMyBase = Constant.getMyBase;
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("ShopCode", shopcode);
							params.put("PlanCode",uniqcode);

							String jsonResult = HttpUtils.submitPostData(url,
									getMyBase, params, "utf-8");
							System.out.println(jsonResult);
							JSONObject getData = new JSONObject(jsonResult);
							JSONArray jsonArray = getData.getJSONArray("Data");
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject item = jsonArray.getJSONObject(i);
								map.put("ProjectCode",
										item.get("ProjectCode"));
								map.put("ProjectName",
										item.get("ProjectName"));
								map.put("IsSel",
										item.get("IsSel"));
								map.put("TotalTimes",
										item.get("TotalTimes"));
								cplist.add(map);

							}
							Message m = Message.obtain();
							m.what = 6;
							handler.sendMessage(m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		).start();


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

		// The gallery result's data Uri goes straight to the crop step.
		if (requestCode == ALBUM_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = resultIntent.getData();
				cropPhoto(uri);
			}
		}
		// Camera results carry no data Uri, so the file chosen in getPicFromCamera is cropped
		// instead.
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				cropPhoto(Uri.fromFile(tempFile));
			}
		}
		// The crop output is read from uritempFile, the file named in cropPhoto, only when the crop
		// was done; a cancelled crop or one that gives no image keeps the current image. A missing
		// file ends in the caught FileNotFoundException.
		if (requestCode == CROP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			try {
				final Bitmap upbitmap = BitmapFactory
						.decodeStream(getContentResolver()
								.openInputStream(uritempFile));
				if (upbitmap == null) {
					return;
				}

                // The decoded crop is re-encoded as PNG, whatever format the crop file used, and
                // then Base64 encoded. Base64.DEFAULT wraps lines; trim only strips the ends.
                byte[] bytes = bitmap2Bytes(upbitmap);
				final  String encoded = Base64.encodeToString(bytes, Base64
						.DEFAULT).trim();
				System.out.println(encoded);
				// Uploads the encoded image as "data". The response's "Data" string becomes
				// imgurl, and message 1 shows it. getString throws if either key is absent, which
				// skips the message and leaves the image unchanged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = "https://api.example/PC/UserMgt/UploadPhoto" ;
						String jsonResult = "";
						String getMyBase = Constant.getMyBase ;
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("data", encoded);
							jsonResult = HttpUtils.submitPostData(url,
									getMyBase, params, "utf-8");
							System.out.println(jsonResult);
							JSONObject json = new JSONObject(jsonResult);
							imgurl = json.getString("Data");
							json.getString("IsSuccess");
							Message m = Message.obtain();
							m.what = 1;
							handler.sendMessage(m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (final FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		// Result from MealSetSelectitemActivity. A null Intent (for example after backing out)
		// changes nothing. Otherwise "code", "name" and "times" are read as parallel lists that
		// share each index.
		if (requestCode == SELECT_PROJECT_ITEM) {//选择项目
			if (resultIntent != null) {
				Bundle bundle1 = resultIntent.getExtras();
				if (resultIntent.getExtras() != null) {
					xmaccountList.clear();
					allaccountList.clear();
					List<String> codelist = resultIntent.getExtras().getStringArrayList("code");
					List<String> namelist = bundle1.getStringArrayList("name");
					List<String> timeslist = resultIntent.getExtras().getStringArrayList("times");
					mealprojectname.setText(namelist.toString());
					// Builds one project entry per code, so the name and times lists must be at
					// least as long as the code list.
					for (int i = 0; i < codelist.size(); i++) {
						String code = codelist.get(i).toString();
						String name = namelist.get(i).toString();
						String times = timeslist.get(i).toString();
						MealsetJson meal = new MealsetJson(code, name, "0", times, "1");
						xmaccountList.add(meal);
					}

					// xmsum was reset to 0 when the picker opened, so it holds only this result.
					// Example: times ["2","3"] with cpsum 4 give sum 9. If every time is 0, ysum
					// is added back: ysum 6 with cpsum 0 gives 6. An empty times list leaves the
					// field as it was.
					if (timeslist.size() > 0) {
						for (int i = 0; i < timeslist.size(); i++) {
							int xmval = Integer.parseInt(timeslist.get(i).toString());
							xmsum += xmval;
						}
						if (xmsum > 0) {
							sum = xmsum+cpsum;
							mealsetorder.setText(sum + "");
						}else{
							sum = xmsum+cpsum+ysum;
							mealsetorder.setText(sum + "");
						}
					}
				} else {
					// With no extras the project text is cleared and the count falls back to the
					// product sum alone.
					mealprojectname.setText("");
					sum = 0 + cpsum;
					mealsetorder.setText(sum+"");
				}
			}
		}

		// Product result, the mirror of the project branch: entries use "1", and the totals
		// combine with xmsum and ysum the same way.
		if (requestCode == SELECT_PRODUCT_ITEM) {// 选择产品
			if (resultIntent != null) {
				Bundle bundle1 = resultIntent.getExtras();
				if (resultIntent.getExtras() != null) {
					cpaccountList.clear();
					allaccountList.clear();
					List<String> codelist = resultIntent.getExtras().getStringArrayList(
							"code");
					List<String> namelist = bundle1.getStringArrayList("name");
					List<String> timeslist = resultIntent.getExtras().getStringArrayList(
							"times");
					mealproductname.setText(namelist.toString());
					for (int i = 0; i < codelist.size(); i++) {
						String code = codelist.get(i).toString();
						String name = namelist.get(i).toString();
						String times = timeslist.get(i).toString();
						MealsetJson meal = new MealsetJson(code,name,"1",times,"1");
						cpaccountList.add(meal);
					}
					if (timeslist.size() > 0) {
						for (int i = 0; i < timeslist.size(); i++) {
							int cpval = Integer.parseInt(timeslist.get(i).toString());
							cpsum += cpval;
						}
						if (cpsum > 0) {
							sum = cpsum+xmsum ;
							mealsetorder.setText(sum + "");
						}else{
							sum = cpsum+xmsum+ysum;
							mealsetorder.setText(sum + "");
						}
					}
				} else {
					mealproductname.setText("");
					sum = 0 + xmsum ;
					mealsetorder.setText(sum + "");
				}
			}
		}
	}

	/**
	 * Dispatches by view id for both the form and the photo sheet. Network actions start a thread
	 * here and finish in handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:// 取消
			dialog.dismiss();
			break;
		case R.id.choosePhoto:// 从相册选择
			dialog.dismiss();
			getPicFromAlbm();
			break;
		case R.id.takePhoto:// 拍照
			dialog.dismiss();
			getPicFromCamera();
			break;
		// Closes without setResult, so the caller gets RESULT_CANCELED.
		case R.id.left_image_one_nclick:
			finish();
			break;
		// Each kind button resets the order field and the visible rows through its kind method;
		// see those methods.
		case R.id.meal_set_zt:// 赠送
			mealzt();
			break;
		case R.id.meal_set_dx:// 定销
			mealdx();
			break;
		case R.id.meal_set_je:// 金额
			mealje();
			break;
		case R.id.meal_set_wy:// 无偿
			mealwy();
			break;
		case R.id.meal_box_wy:// 产品
			mealth();
			break;
		// Each yes/no pair acts like a radio group: set the flag, then swap the red and empty
		// images.
		case R.id.ishot_yes_lyout:// 热销： 是
			ishotint = 1;
			ishotyesimg.setImageResource(R.mipmap.choice_yes_red);
			ishotnoimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.ishot_no_lyout:// 否
			ishotint = 0;
			ishotnoimg.setImageResource(R.mipmap.choice_yes_red);
			ishotyesimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.iscustomized_yes_lyout:// 允许客户定制项目： 是
			upiscustomized = 1;
			iscustomizedyesimg.setImageResource(R.mipmap.choice_yes_red);
			iscustomizednoimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.iscustomized_no_lyout:// 否
			upiscustomized = 0;
			iscustomizednoimg.setImageResource(R.mipmap.choice_yes_red);
			iscustomizedyesimg.setImageResource(R.mipmap.choice_no_kong);
			break;
		case R.id.meal_portrait:// 上传图片
			show();
			break;
		// Sends statusval, which findViews set to the opposite of the current status, together
		// with plan and shop codes. Tips and IsSuccess are stored for handler case 2.
		case R.id.right_text: // :启用/禁用
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "https://api.example/PC/SerPlanManager/Pause";
					String getMyBase = Constant.getMyBase ;
					try {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("PlanCode", uniqcode);
						params.put("IsDisplay", Constant.IsDisplay);
						params.put("ShopCode", shopcode);
						params.put("Value", statusval + "");//设置状态
						String jsonResult = HttpUtils.submitPostData(url,
								getMyBase, params, "utf-8");
						System.out.println(jsonResult);
						JSONObject json = new JSONObject(jsonResult);
						getTips = json.getString("Tips");
						getissuccess = json.getString("IsSuccess");

						Message m = Message.obtain();
						m.what = 2;
						handler.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			break;
			// Only two choices exist; the chosen text is what save later maps to DiscountBase.
			case R.id.meal_discount_type:// 折扣类型
				AlertDialog.Builder builders = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				builders.setTitle("请选择项目折扣类型");
				final String[] mealRole = new String[] { "原价折","折上折" };
				builders.setItems(mealRole, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {
						mealdiscounttype.setText(mealRole[which]);
					}
				});
				builders.show();
				break;
			// cpsum is zeroed before launching, so the result adds up only the new selection. The
			// picker gets the shop and plan codes, type "2", and the current mealtype as "getype".
			case R.id.meal_product_name:// 产品操作
				Intent cpintent = new Intent(this,
						MealSetSelectitemActivity.class);
				cpsum = 0;
				cpintent.putExtra("upshopcode", shopcode);
				cpintent.putExtra("upuniqcode", uniqcode);
				cpintent.putExtra("type", "2");//类型：2产品
				cpintent.putExtra("getype", mealtype+"");//套餐类型
				startActivityForResult(cpintent,SELECT_PRODUCT_ITEM);// 产品操作

				break;
			// Same as the product picker with type "1", zeroing xmsum instead.
			case R.id.meal_project_name:// 项目操作
				Intent xmintent = new Intent(this,
						MealSetSelectitemActivity.class);
				xmsum = 0;
				xmintent.putExtra("upshopcode", shopcode);
				xmintent.putExtra("upuniqcode", uniqcode);
				xmintent.putExtra("type", "1");//类型：1项目
				xmintent.putExtra("getype", mealtype+"");//套餐类型
				startActivityForResult(xmintent,SELECT_PROJECT_ITEM);// 项目操作

				break;
			// Builds the choices in deplist order, so the tapped index which points back to the
			// same map. The choice sets the shown name and departmentcode from its Id.
			case R.id.meal_set_branch:// 部门
				AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("请选择部门");

				// Returning here shows no dialog while departments are still loading or failed to
				// load.
				if (deplist.size() < 1) {
					return;
				} else {
					final String[] valuesdep = new String[deplist.size()];
					for (int i = 0; i < deplist.size(); i++) {
						valuesdep[i] = deplist.get(i).get("DepName").toString();

					}
					builder.setItems(valuesdep, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int which) {
							mealsetbranch.setText(deplist.get(which).get("DepName").toString());
							departmentcode = deplist.get(which).get("Id").toString();
						}
					});
					builder.show();
				}
				break;
			// Asks for confirmation first. The positive button starts the delete request and
			// dismisses the dialog at once, without waiting for the reply, and handler case 3 then
			// closes the screen.
			case R.id.card_type_delete:// 删除

				  final CustomDialog.Builder cdb = new CustomDialog.Builder(
						  MealSetAddActivity.this);
				  cdb.setMessage("确定要删除该套餐？");
				  cdb.setTitle("提示");
				  cdb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  new Thread(new Runnable() {
							  @Override
							  public void run() {
								  String url = "https://api.example/PC/SerPlanManager/Delete";
								  String getMyBase = Constant.getMyBase ;
								  try {
									  HashMap<String, String> params = new HashMap<String, String>();
									  params.put("PlanCode", uniqcode);
									  params.put("IsDisplay", Constant.IsDisplay);
									  params.put("ShopCode", shopcode);
									  String jsonResult = HttpUtils.submitPostData(url,
											  getMyBase, params, "utf-8");
									  System.out.println(jsonResult);
									  JSONObject json = new JSONObject(jsonResult);
									  getTips = json.getString("Tips");

									  Message m = Message.obtain();
									  m.what = 3;
									  handler.sendMessage(m);
								  } catch (Exception e) {
									  e.printStackTrace();
								  }
							  }
						  }).start();
						  dialog.dismiss();

					  }
				  });
				  cdb.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  dialog.dismiss();
					  }
				  });
				  cdb.create().show();

				break;
			case R.id.card_type_preserve:// 保存

				// The plan name is the only field checked before sending; every other field is
				// sent as typed.
				if (StringUtils.isEmpty(mealsetname.getText().toString())) {
					Toast.makeText(MealSetAddActivity.this,
							"请输入套餐名称!", Toast.LENGTH_SHORT)
							.show();
				}else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = "https://api.example/PC/SerPlanManager/AddOrUpdate";
							String getMyBase = Constant.getMyBase ;
							try {
								HashMap<String, String> params = new HashMap<String, String>();
								// UniqCode is left out when the plan has no code, so the request
								// carries no plan identity.
								if (StringUtils.isNotEmpty(uniqcode)) {
									params.put("UniqCode", uniqcode);
								}

								if (StringUtils.isNotEmpty(upimgurl)) {
									params.put("PlanImg", upimgurl);
								} else {
									params.put("PlanImg", "");
								}

								params.put("Name", mealsetname.getText().toString());
								params.put("SerPlanType", upserplantype);//0 普通套餐1 消费卡套餐2固定报价
								params.put("PayMode", uppaymode);//付款类型（0月结 1现付 2无需付款）
								// The amount and free card kinds (mealtype 1 and 4) send the order
								// field as TotalMoney with TotalTimes "0"; all others do the
								// reverse. Example: mealje with "500" typed sends TotalMoney 500
								// and TotalTimes 0.
								if (mealtype == 1 || mealtype == 4) {
									params.put("TotalTimes", "0");
									params.put("TotalMoney", mealsetorder.getText().toString());
								} else {
									params.put("TotalTimes", mealsetorder.getText().toString());
									params.put("TotalMoney", "0");
								}

								params.put("Price", mealsetmoney.getText().toString());
								params.put("DiscountXM", mealprojectdiscount.getText().toString());
								params.put("DiscountCP", mealproductdiscount.getText().toString());

								if (mealdiscounttype.getText().toString().equals("原价折")) {
									params.put("DiscountBase", "0");
								} else {
									params.put("DiscountBase", "1");
								}

								params.put("ExpDateSpan", mealsetdays.getText().toString());
								if (StringUtils.isNotEmpty(departmentcode)) {
									params.put("DepartmentCode", departmentcode);
								} else {
									params.put("DepartmentCode", "");
								}
								// The combined detail list is filled only here, just before
								// sending, and emptied first so a retry after a failed save
								// sends each detail once.
								allaccountList.clear();
								allaccountList.addAll(xmaccountList);
								allaccountList.addAll(cpaccountList);
								System.out.println(allaccountList.size());
								// Gson turns each entry into JSON text, which is reparsed into a
								// JSONObject so the array holds objects rather than strings. The
								// array's string form becomes SerPlanDetails.
								Gson gson = new Gson();
								JSONArray mJsonArray = new JSONArray();
								for (int i = 0; i < allaccountList.size(); i++) {
									JSONObject item = null;
									String value = gson.toJson(allaccountList.get(i));
									try {
										item = new JSONObject(value);
										mJsonArray.put(i, item);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								params.put("SerPlanDetails", mJsonArray.toString());//套餐详情
								// The plan's own flag; isrebateval is what the rebate button sends next.
								params.put("IsRebate", StringUtils.isNotEmpty(isrebate) ? isrebate : isrebateval + "");
								params.put("IsHot", ishotint + "");
								params.put("IsCustomized", upiscustomized + "");
								String jsonResult = HttpUtils.submitPostData(url,
										getMyBase, params, "utf-8");

								System.out.println(jsonResult);
								JSONObject json = new JSONObject(jsonResult);
								getTips = json.getString("Tips");


								Message m = Message.obtain();
								m.what = 3;
								// IsSuccess is compared as text; only "true" gives arg1 0, which
								// lets handler case 3 close the screen.
								m.arg1 = json.getString("IsSuccess").equals("true") ? 0 : 1;
								handler.sendMessage(m);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
			// Sends the plan code wrapped in single quotes (code ABC goes as 'ABC') and
			// isrebateval as Type. Tips and IsSuccess are stored for handler case 4.
			case R.id.meal_set_refund:// 取消返佣

				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = "https://api.example/PC/SerPlanManager/IsRebateEvent";
						String getMyBase = Constant.getMyBase ;
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("UniqCodeStr", "'" + uniqcode + "'");
							params.put("Type", isrebateval + "");//（1参与返佣 0取消返佣）
							String jsonResult = HttpUtils.submitPostData(url,
									getMyBase, params, "utf-8");
							System.out.println(jsonResult);
							JSONObject json = new JSONObject(jsonResult);
							getTips = json.getString("Tips");
							getissuccess = json.getString("IsSuccess");

							Message m = Message.obtain();
							m.what = 4;
							handler.sendMessage(m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

				break;
		default:
			break;
		}
	}

	// 赠送
	public void mealzt() {
		// Gift kind (mealtype 2). The order field stays editable and shows the count label. The
		// product row is made INVISIBLE, which keeps its space, while the discount row is GONE.
		mealtype = 2;
		upserplantype = "0";//0 普通套餐1 消费卡套餐2固定报价
		uppaymode = "0";//付款类型（0月结 1现付 2无需付款）

		mealsetorder.setText("");
		mealproductlyout.setVisibility(View.INVISIBLE);
		mealdiscountlayout.setVisibility(View.GONE);
		mealje.setVisibility(View.GONE);
		mealcs.setVisibility(View.VISIBLE);

		mealsetorder.setFocusableInTouchMode(true);
		mealsetorder.setFocusable(true);
		mealprojectname.setEnabled(true);
		mealsetztimg.setImageResource(R.mipmap.choice_yes_red);
		mealsetdximg.setImageResource(R.mipmap.choice_no_kong);
		mealsetjeimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetwyimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetboximg.setImageResource(R.mipmap.choice_no_kong);
	}

	//定销
	public void mealdx( ) {
		// Fixed-sale kind (mealtype 3). Like gift, but the order field can't take focus, so its
		// count comes only from the picker results written by onActivityResult.
		mealtype = 3;
		upserplantype = "0";//0 普通套餐1 消费卡套餐2固定报价
		uppaymode = "1";//付款类型（0月结 1现付 2无需付款）

		mealsetorder.setText("");
		mealproductlyout.setVisibility(View.INVISIBLE);
		mealdiscountlayout.setVisibility(View.GONE);
		mealje.setVisibility(View.GONE);
		mealcs.setVisibility(View.VISIBLE);

		mealsetorder.setFocusable(false);
		mealsetorder.setFocusableInTouchMode(false);
		mealprojectname.setEnabled(true);
		mealsetztimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetdximg.setImageResource(R.mipmap.choice_yes_red);
		mealsetjeimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetwyimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetboximg.setImageResource(R.mipmap.choice_no_kong);
	}

		//金额
	public void mealje() {
		// Amount kind (mealtype 1), the only kind that shows the product and discount rows. The
		// amount label replaces the count label, and save sends the field as TotalMoney.
		mealtype = 1;
		upserplantype = "1";//0 普通套餐1 消费卡套餐2固定报价
		uppaymode = "1";//付款类型（0月结 1现付 2无需付款）

		mealsetorder.setText("");
		mealproductlyout.setVisibility(View.VISIBLE);
		mealdiscountlayout.setVisibility(View.VISIBLE);
		mealje.setVisibility(View.VISIBLE);
		mealcs.setVisibility(View.GONE);

		mealsetorder.setFocusableInTouchMode(true);
		mealsetorder.setFocusable(true);
		mealprojectname.setEnabled(true);
		mealsetztimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetdximg.setImageResource(R.mipmap.choice_no_kong);
		mealsetjeimg.setImageResource(R.mipmap.choice_yes_red);
		mealsetwyimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetboximg.setImageResource(R.mipmap.choice_no_kong);
	}

	/**
	 * Free card kind (mealtype 4). It shares the amount label and TotalMoney handling with mealje,
	 * but hides the product and discount rows.
	 */
	public void mealwy() {
		mealtype = 4;
		upserplantype = "1";//0 普通套餐1 消费卡套餐2固定报价
		uppaymode = "0";//付款类型（0月结 1现付 2无需付款）

		mealsetorder.setText("");
		mealproductlyout.setVisibility(View.INVISIBLE);
		mealdiscountlayout.setVisibility(View.GONE);
		mealje.setVisibility(View.VISIBLE);
		mealcs.setVisibility(View.GONE) ;

		mealsetorder.setFocusableInTouchMode(true);
		mealsetorder.setFocusable(true);
		mealprojectname.setEnabled(true);
		mealsetztimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetdximg.setImageResource(R.mipmap.choice_no_kong);
		mealsetjeimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetwyimg.setImageResource(R.mipmap.choice_yes_red);
		mealsetboximg.setImageResource(R.mipmap.choice_no_kong);
	}

	//产品
	public void mealth() {
		// Product kind (mealtype 5). It also clears and disables the project field and locks the
		// order field, so neither can be edited while this kind is chosen.
		mealtype = 5;
		upserplantype = "2";//0 普通套餐1 消费卡套餐2固定报价
		uppaymode = "2";//付款类型（0月结 1现付 2无需付款）

		mealsetorder.setText("");
		mealprojectname.setText("");
		mealproductlyout.setVisibility(View.INVISIBLE);
		mealdiscountlayout.setVisibility(View.GONE);
		mealje.setVisibility(View.GONE);
		mealcs.setVisibility(View.VISIBLE) ;

		mealsetorder.setFocusable(false);
		mealsetorder.setFocusableInTouchMode(false);
		mealprojectname.setEnabled(false);
		mealsetztimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetdximg.setImageResource(R.mipmap.choice_no_kong);
		mealsetjeimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetwyimg.setImageResource(R.mipmap.choice_no_kong);
		mealsetboximg.setImageResource(R.mipmap.choice_yes_red);
	}

	/***************************************************************************************
	 *
	 * 自定义函数
	 *
	 ****************************************************************************************/
	public byte[] bitmap2Bytes(Bitmap bm) {
		// Encodes the whole bitmap in memory as PNG; PNG is lossless, so the quality of 100 has no
		// effect.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Makes a new sheet on each call and replaces the dialog field. Its window is pinned to the
	 * bottom at full width and content height, and if the window is null nothing is shown.
	 */
	public void show() {
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout,
				null);
		inflate.findViewById(R.id.choosePhoto).setOnClickListener(this);
		inflate.findViewById(R.id.takePhoto).setOnClickListener(this);
		inflate.findViewById(R.id.btn_cancel).setOnClickListener(this);
		dialog.setContentView(inflate);
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow == null) {
			return;
		}
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 设置窗口宽高
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * The photo file sits in the external storage root and is named by the current time in
	 * milliseconds. Its file Uri goes to the camera as EXTRA_OUTPUT.
	 */
	private void getPicFromCamera() {
		tempFile = new File(Environment.getExternalStorageDirectory().getPath(),
				System.currentTimeMillis() + ".jpg");
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
	}

	/**
	 * Opens any app that can pick an image; the result arrives under ALBUM_REQUEST_CODE.
	 */
	private void getPicFromAlbm() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, ALBUM_REQUEST_CODE);
	}

	/**
	 * Asks for a square 1:1 crop scaled to 300 by 300. The output goes to a single fixed file,
	 * small.jpg, in the external storage root, so each crop overwrites the last; outputFormat is
	 * passed as "JPEG".
	 */
	private void cropPhoto(Uri uri) {
		Intent i = new Intent("com.android.camera.action.CROP");
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		i.setDataAndType(uri, "image/*");
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("outputX", 300);
		i.putExtra("outputY", 300);
		uritempFile = Uri.parse("file:///"+ Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
		i.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(i, CROP_REQUEST_CODE);
	}

	// 以给定名称把图片保存到外部存储根目录
	public String saveImage(String name, Bitmap bmp) {
		// Creates the root directory if it is missing. It writes PNG data into a file named name
		// plus ".jpg", then returns the absolute path, or null after an IOException.
		File appDir = new File(Environment.getExternalStorageDirectory().getPath());
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName =  name + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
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
