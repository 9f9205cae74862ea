/*
 * Shows a paged, searchable list of membership card types loaded from a server and lets the user
 * edit one or pick several to deliver. fetchData runs the request on a worker thread and copies
 * each JSON row into a map. It hands the rows to the main-thread handler, which appends them to
 * lists and rebuilds the adapter. lists, stateCheckedMap and mCheckedData are shared by position
 * between the selection methods and the adapter. Every reload follows the same order: reset
 * pageIndex to 1, clear lists, notify the adapter, then call fetchData.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.CardTypeAdapter;
import com.fenvolio.myzs.mylist.XListView;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the base activity's layout, view, setup, listener and fetch hooks, and is the click
 * listener and the XListView refresh and load-more listener.
 */
public class CardTypeActivity extends BaseysAbstractActivity implements
		View.OnClickListener,XListView.IXListViewListener {
	public HeaderysTitleLayout titleLayout;
	public TextView edittv,delivertv;// 编辑,配送
	public EditText cardtypeedit;
	public RelativeLayout cardtypeeditall;// 全选
	public ImageView choiceimg;// 选中后显示的图片
	private XListView cardtypelist;// 卡类型列表
	public TextView normaltv,Prohibittv;// 正常营销和禁止营销
	public RelativeLayout cardtypeeditbottom;
	public CardTypeAdapter cardtypeadapter;
	private String getedit;// 获取搜索框中的数据
	/**
	 * The same request code is used for adding and editing, so onActivityResult reloads the list
	 * after either.
	 */
	private final static int CARD_TYPE_ADD = 100;// 新增会员卡类型
    /**
     * Used only to delay refresh and load-more by 2000 ms.
     */
    private Handler mHandler;
	// 显示数据的集合
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	// 选中的数据
	private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Maps a row's index in lists to its checkbox state; the adapter gets this same instance each
	 * time it is built.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	/**
	 * When true, the next select-all tap selects every row; when false, it clears them.
	 */
	private boolean isSelectedAll = true;// 选择全部
	/**
	 * When true, tapping a row opens the edit screen; when false, tapping a row toggles its
	 * checkbox.
	 */
	private boolean isedit = true;
	/**
	 * One-based page number, sent as pageCurrent.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * 0 sends Status "0"; any other value sends Status "1".
	 */
	public int iszt = 1;
	private PopupWindowList popwindows;
	public String getshopcode;
	public String getshopname;
	/**
	 * Holds the "Tips" value of the last response; onLoadMore fetches another page only while it
	 * equals "no", ignoring case, and while it is still null it shows the all-loaded toast.
	 */
	private String tips;
	/**
	 * Counts fetches so the handler can drop the result of any fetch that a newer one has
	 * replaced.
	 */
	private int loadCount;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.config_card_type);
	}

	@Override
	protected void findViews() {
		titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_card_type);
		cardtypeedit = (EditText) findViewById(R.id.card_type_edit);
		edittv = (TextView) findViewById(R.id.card_type_edit_tv);
		delivertv = (TextView) findViewById(R.id.card_type_deliver_tv);
		cardtypeeditall = (RelativeLayout) findViewById(R.id.card_type_edit_all);
		choiceimg = (ImageView) findViewById(R.id.card_type_choice_img);
		cardtypelist = (XListView) findViewById(R.id.card_type_gridview);
		normaltv = (TextView) findViewById(R.id.normal_tv);
		Prohibittv = (TextView) findViewById(R.id.Prohibit_tv);
		cardtypeeditbottom = (RelativeLayout) findViewById(R.id.card_type_edit_bottom);
		// 允许上拉加载
		cardtypelist.setPullLoadEnable(true);
		// 设置监听器
		cardtypelist.setXListViewListener(this);
		mHandler = new Handler();
		cardtypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				//操作状态 true 修改类型改为单选编辑 false 多选删除
				if (isedit == false) {
					// List positions run one ahead of indexes in lists, so i - 1 is the row's
					// index in lists.
					updateCheckBoxStatus(view, i - 1);
					return;
				}
				// Only the roles 1 and 3, which also get the add icon in setupViews, open the
				// editor; a tap from any other role does nothing.
				if (Constant.getOtRt == 1 || Constant.getOtRt == 3) {
					Intent intent = new Intent(CardTypeActivity.this, CardTypeAddActivity.class);
					// "2" marks an edit, while the add icon sends "1"; each field is converted
					// with toString, so a JSON null arrives as the text "null".
					intent.putExtra("addtype", "2");
					intent.putExtra("upshopcode", lists.get(i - 1).get("ShopCode").toString());
					intent.putExtra("upuniqcode", lists.get(i - 1).get("UniqCode").toString());
					intent.putExtra("upstatus", lists.get(i - 1).get("Status").toString());
					intent.putExtra("upname", lists.get(i - 1).get("Name").toString());
					intent.putExtra("upexpdatespan", lists.get(i - 1).get("ExpDateSpan").toString());
					intent.putExtra("upopenamount", lists.get(i - 1).get("OpenAmount").toString());
					intent.putExtra("upgifamount", lists.get(i - 1).get("GifAmount").toString());
					intent.putExtra("upservicesdiscount", lists.get(i - 1).get("ServicesDiscount").toString());
					intent.putExtra("upproductdiscount", lists.get(i - 1).get("ProductDiscount").toString());
					intent.putExtra("uppaidcost", lists.get(i - 1).get("PaidCost").toString());
					intent.putExtra("upgivecost", lists.get(i - 1).get("GiveCost").toString());
					intent.putExtra("upopenintegral", lists.get(i - 1).get("OpenIntegral").toString());
					intent.putExtra("uprenewalintegral", lists.get(i - 1).get("RenewalIntegral").toString());
					intent.putExtra("upconsumptionintegral", lists.get(i - 1).get("ConsumptionIntegral").toString());
					intent.putExtra("uppackageintegral", lists.get(i - 1).get("PackageIntegral").toString());
					intent.putExtra("uprenewamount", lists.get(i - 1).get("RenewAmount").toString());
					intent.putExtra("upremark", lists.get(i - 1).get("Remark").toString());

					startActivityForResult(intent, CARD_TYPE_ADD);
				}
			}
		});
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		titleLayout.setTitle("会员卡类型");
		// Role 1 gets the shop-picker title, the bottom bar with edit, select-all and deliver, and
		// IsDisplay "1". Role 3 gets only the add icon. Other roles get neither.
		if (Constant.getOtRt == 1) {// 如果是连锁总部
			titleLayout.titleText();
			titleLayout.setRightIconOne(R.mipmap.addimg);
			titleLayout.setsmallmTitle("总店");
			cardtypeeditbottom.setVisibility(View.VISIBLE);
			Constant.IsDisplay = "1";
		} else if (Constant.getOtRt == 3) {// 如果店长登录
			titleLayout.setRightIconOne(R.mipmap.addimg);
			cardtypeeditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		} else {// 其他人登录
			cardtypeeditbottom.setVisibility(View.GONE);
			titleLayout.titleTextG();
		}
		titleLayout.setTitleGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// This loop runs over lists.size() entries, so with no rows loaded yet it changes nothing.
		setStateCheckedMap(false);
	}

	@Override
	protected void setListener() {
		titleLayout.setHeaderOnClickListener(this);
		delivertv.setOnClickListener(this);
		cardtypeeditall.setOnClickListener(this);
		edittv.setOnClickListener(this);
		normaltv.setOnClickListener(this);// 正常
		Prohibittv.setOnClickListener(this);// 禁止
		cardtypeedit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Each text change restarts the search at page 1. setStateCheckedMap loops over
			// lists.size(), so it must run before lists.clear() to reset every old position.
			@Override
			public void afterTextChanged(Editable s) {
				pageIndex = 1;
			 	getedit = cardtypeedit.getText().toString();
				mCheckedData.clear();
				setStateCheckedMap(false);
				lists.clear();
				if (cardtypeadapter != null) {
					cardtypeadapter.notifyDataSetChanged();
				}
				fetchData();
			}
		});
	}

	@Override
	protected void fetchData() {
		// The id is taken on the main thread before the worker starts; pageIndex and getedit are
		// read later, when the worker runs.
		final int load = ++loadCount;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("pageCurrent", String.valueOf(pageIndex));
					params.put("pageSize", String.valueOf(pageSize));
					// The search text is sent only when it is non-empty.
					if (StringUtils.isNotEmpty(getedit)) {
						params.put("WhereSql", getedit);
					}
					// The shop chosen in the picker takes precedence, then Constant.ShopCode, and
					// if both are empty no ShopCode is sent; picking the first entry sets
					// getshopcode to "" and so falls back.
					if (StringUtils.isNotEmpty(getshopcode)) {
						params.put("ShopCode", getshopcode);
					} else {
						if (StringUtils.isNotEmpty(Constant.ShopCode)) {
							params.put("ShopCode", Constant.ShopCode);
						}
					}
					if (iszt == 0) {
						params.put("Status", "0");//0禁止营销 1 正常营销
					} else {
						params.put("Status", "1");//0禁止营销 1 正常营销
					}
					// Posts the parameters as a UTF-8 form with Constant.getMyBase and parses the
					// reply as a JSON object.
					String json = HttpUtils.submitPostData("https://shop.example/PC/CardCategory/LoadTCardCategory",
							Constant.getMyBase, params, "utf-8");
					System.out.println(json);
					JSONObject object = new JSONObject(json);
					// getString and getJSONArray throw if a key is absent; any exception lands in
					// the catch, so no message is sent and the list keeps its rows.
					tips = object.getString("Tips");
					JSONArray array = object.getJSONArray("Data");
					// Rows are handed to the main thread, so the list the adapter shows never changes under it.
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// get throws when a field is missing, which drops the whole page, not just
						// that row.
						JSONObject object2 = array.getJSONObject(i);
						map.put("ShopCode", object2.get("ShopCode"));
						map.put("UniqCode", object2.get("UniqCode"));
						map.put("Status", object2.get("Status"));
						map.put("Name", object2.get("Name"));
						map.put("ExpDateSpan", object2.get("ExpDateSpan"));
						map.put("OpenAmount", object2.get("OpenAmount"));
						map.put("GifAmount", object2.get("GifAmount"));
						map.put("ServicesDiscount", object2
								.get("ServicesDiscount"));
						map.put("ProductDiscount", object2.get("ProductDiscount"));
						map.put("PaidCost", object2.get("PaidCost"));
						map.put("GiveCost", object2.get("GiveCost"));
						map.put("OpenIntegral", object2.get("OpenIntegral"));
						map.put("RenewalIntegral", object2.get("RenewalIntegral"));
						map.put("ConsumptionIntegral", object2
								.get("ConsumptionIntegral"));
						map.put("PackageIntegral", object2.get("PackageIntegral"));
						map.put("RenewAmount", object2.get("RenewAmount"));
						map.put("Remark", object2.get("Remark"));
						rows.add(map);
					}
					// what 1 carries the page rows in obj and the fetch id in arg1.
					Message message = Message.obtain();
					message.what = 1;
					message.arg1 = load;
					message.obj = rows;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 刷新列表
	private Handler handler = new Handler(new Handler.Callback() {

		// Runs on the main thread, because the handler is built in a field initializer of the
		// activity. what 1 shows a fetched page, and what 5 reloads from page 1.
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == 1) {
				// Only the latest load is shown; a load started before it is dropped.
				if (message.arg1 != loadCount) {
					return false;
				}
				// Pages add up here; every path that resets pageIndex to 1 clears lists first, so
				// a new first page does not follow stale rows.
				lists.addAll((ArrayList<HashMap<String, Object>>) message.obj);
				// A new adapter is built for every page, but it shares lists and stateCheckedMap.
				cardtypeadapter = new CardTypeAdapter(lists,
						getApplicationContext(), stateCheckedMap);
				cardtypelist.setAdapter(cardtypeadapter);
				if (pageIndex != 1) {
					// This scrolls near the start of the new page; for example, after page 2 the
					// count is 20, so selection 12 is shown.
					cardtypelist.setSelection(cardtypeadapter.getCount()-8);
				}
			}
			// Sent by onActivityResult after an add or edit screen returns.
			if (message.what == 5) {
				pageIndex = 1;
				lists.clear();
				if (cardtypeadapter != null) {
					cardtypeadapter.notifyDataSetChanged();
				}
				fetchData();
			}
			return false;
		}
	});
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries an Intent triggers a reload, whatever the resultCode.
		if (requestCode == CARD_TYPE_ADD && data != null) {
			Message message = Message.obtain();
			message.what = 5;
			handler.sendMessage(message);
		}
	}

	/**
	 * 每次选中后对应位置的条目中CheckBox的状态也要随之改变适配器
	 */
	private void updateCheckBoxStatus(View view, int position) {
		// The adapter stores its ViewHolder as the row view's tag.
		CardTypeAdapter.ViewHolder holder = (CardTypeAdapter.ViewHolder) view
				.getTag();
		holder.choiceno.toggle();

		// 将CheckBox的选中状况记录下来
		stateCheckedMap.put(position, holder.choiceno.isChecked());
		// List.remove(Object) drops the first row equal by map contents, not necessarily the same
		// instance.
		if (holder.choiceno.isChecked()) {
			mCheckedData.add(lists.get(position));
		} else {
			mCheckedData.remove(lists.get(position));
		}
		cardtypeadapter.notifyDataSetChanged();
	}

	/**
	 * 全选和取消全选
	 */
	private void selectAll() {
		// Does nothing until the first page has built an adapter.
		if (cardtypeadapter == null) {
			return;
		}
		// 先清空已选中的内容
		mCheckedData.clear();
		// Select-all also switches on multi-select mode and the checkboxes, even if the edit
		// button was never tapped.
		cardtypeadapter.setShowCheckBox(true);
		// 操作状态 true修改类型改为单选编辑 false 多选删除
		isedit = false;
		if (isSelectedAll) {
			setStateCheckedMap(true);
			isSelectedAll = false;
			choiceimg.setImageResource(R.mipmap.choice_yes_red);
			// After the clear above, the selection holds exactly the loaded rows.
			mCheckedData.addAll(lists);
		} else {
			setStateCheckedMap(false);
			choiceimg.setImageResource(R.mipmap.choice_no_kong);
			isSelectedAll = true;
		}
		cardtypeadapter.notifyDataSetChanged();
	}

	/**
	 * 反选
	 */
	private void inverse() {
		// Flips each loaded row's flag. SparseBooleanArray.get returns false for an unset key, so
		// unset rows become selected, and mCheckedData is rebuilt from the flipped flags.
		mCheckedData.clear();
		for (int i = 0; i < lists.size(); i++) {
			if (stateCheckedMap.get(i) == true) {
				stateCheckedMap.put(i, false);
			} else {
				stateCheckedMap.put(i, true);
				mCheckedData.add(lists.get(i));
			}
			cardtypelist.setItemChecked(i, stateCheckedMap.get(i));
		}
		cardtypeadapter.notifyDataSetChanged();
	}

	/**
	 * 取消操作
	 */
	private void cancel() {
		// Resets selection and checkbox display but not isedit; callers set that themselves.
		isSelectedAll = true;
		mCheckedData.clear();
		setStateCheckedMap(false);
		choiceimg.setImageResource(R.mipmap.choice_no_kong);
		cardtypeadapter.setShowCheckBox(false);
		cardtypeadapter.notifyDataSetChanged();
	}

	/**
	 * 选中数据的状态改变
	 */
	private void setStateCheckedMap(boolean bool) {
		// Keeps the adapter's flag map and the ListView's own checked state in step.
		for (int i = 0; i < lists.size(); i++) {
			stateCheckedMap.put(i, bool);
			cardtypelist.setItemChecked(i, bool);
		}
	}

	/**
	 * 配送
	 */
	private void deliver() {
		// Shows a toast when nothing is selected and opens nothing.
		if (mCheckedData.size() == 0) {
			Toast.makeText(CardTypeActivity.this, "您还没有选中任何卡类型！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> pids = new ArrayList<String>();
		for (int i = 0; i < mCheckedData.size(); i++) {
			// Only each selected row's UniqCode is passed, as the "psid" list.
			pids.add(mCheckedData.get(i).get("UniqCode").toString());
		}
		Intent intent = new Intent(CardTypeActivity.this,
				ConfigDeliverActivity.class);
		intent.putStringArrayListExtra("psid", pids);
		intent.putExtra("keyword", "卡类型");
		startActivity(intent);
	}

	/**
	 * 设置颜色
	 */
	public void setColors(View typecolor, int ifwhite, TextView bdcolor, int itext) {
		// Sets the background drawable and the text color from resource ids, so each tab's look
		// can be switched in one call.
		typecolor.setBackgroundDrawable(getBaseContext().getResources().getDrawable(ifwhite));
		bdcolor.setTextColor(getResources().getColor(itext));
	}

	/**
	 * Stops both pull indicators at once. Callers invoke it right after starting fetchData, so the
	 * indicator stops before the data arrives.
	 */
	private void onLoad() {
		cardtypelist.stopRefresh();
		cardtypelist.stopLoadMore();
		cardtypelist.setRefreshTime("刚刚");
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// 使用Handler postDelayed()方法，延迟两秒后重新加载列表
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
				// Pull-to-refresh re-reads the search box and reloads from page 1 after the 2000
				// ms delay.
				pageIndex = 1;
				getedit = cardtypeedit.getText().toString();
				lists.clear();
				if (cardtypeadapter != null) {
					cardtypeadapter.notifyDataSetChanged();
				}
				fetchData();
                onLoad();
            }
        }, 2000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// 使用Handler延迟操作 xlistview小技巧
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
 				// pageIndex advances before the check below, even when no fetch follows.
 				pageIndex = pageIndex+1;
				// "no" means more pages remain.
				if ("no".equalsIgnoreCase(tips)) {
					fetchData();
					onLoad();
				} else {
					Toast.makeText(CardTypeActivity.this, "已加载全部", Toast.LENGTH_SHORT).show();
					onLoad();
				}
            }
        }, 2000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_image_one_nclick:
			finish();
			break;
		// Opens the shop picker; the first entry clears the shop filter and sets IsDisplay "1",
		// any other entry filters by its ShopCode and sets IsDisplay "0".
		case R.id.tv_small:
			popwindows = new PopupWindowList(this);
			popwindows.showPopupWindow(titleLayout);
			popwindows.poplistview
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position==0) {
						getshopcode = "";
						Constant.IsDisplay = "1";
					} else {
						getshopcode = popwindows.list.get(position).get("ShopCode").toString();
						Constant.IsDisplay = "0";
					}
					getshopname = popwindows.list.get(position).get("Name").toString();
					titleLayout.setsmallmTitle(getshopname);
					// cancel reads the adapter, so it runs only once a page has been shown.
					if (cardtypeadapter != null) {
						cancel();
					}
					isedit = true;
					lists.clear();
					if (cardtypeadapter != null) {
						cardtypeadapter.notifyDataSetChanged();
					}
					fetchData();
					popwindows.dismiss();
				}
			});
			break;
		case R.id.card_type_edit_tv:
			// Toggles between showing checkboxes for multi-select and cancelling back to
			// single-tap editing.
			if (cardtypeadapter == null) {
				return;
			}
			if (isedit == true) {
				cardtypeadapter.setShowCheckBox(true);
				cardtypeadapter.notifyDataSetChanged();
				isedit = false;
			} else {
				cancel();
				isedit = true;
			}
			break;
		case R.id.card_type_edit_all:
			selectAll();
			break;
		case R.id.card_type_deliver_tv:// 配送
			deliver();
			break;
		case R.id.right_image_one:
			Intent intentadd = new Intent(CardTypeActivity.this, CardTypeAddActivity.class);
			intentadd.putExtra("addtype", "1");
			startActivityForResult(intentadd, CARD_TYPE_ADD);
			break;
		case R.id.normal_tv:// 正常营销
			// Switching the status filter resets paging and selection, then refetches and swaps
			// the highlight between the two status tabs.
			iszt = 1;
			pageIndex = 1;
			lists.clear();
			if (cardtypeadapter != null) {
				cardtypeadapter.notifyDataSetChanged();
				cancel();
				isedit = true;
			}
			fetchData();
			setColors(normaltv, R.drawable.shape_textview_blue, normaltv, R.color.white);
			setColors(Prohibittv, R.drawable.shape_textview_witch, Prohibittv, R.color.text_graytwo);
			break;
		case R.id.Prohibit_tv:// 禁止营销
			iszt = 0;
			pageIndex = 1;
			lists.clear();
			if (cardtypeadapter != null) {
				cardtypeadapter.notifyDataSetChanged();
				cancel();
				isedit = true;
			}
			fetchData();
			setColors(Prohibittv, R.drawable.shape_textview_blue, Prohibittv, R.color.white);
			setColors(normaltv, R.drawable.shape_textview_witch, normaltv, R.color.text_graytwo);
			break;
		default:
			break;
		}
	}
}
