/*
 * Shows a grid of service plans loaded from a server and lets the user filter, edit, select and
 * act on them. fetchData posts the current filters (name text, shop code, status and plan type) on
 * a background thread, parses the Data array into maps and hands them to handler. The handler
 * fills lists and attaches a new MealSetAdapter that shares lists and stateCheckedMap with this
 * activity. Each filter change follows the same order: clear the checks, clear lists, notify any
 * adapter, then fetch again. A tap on a row opens MealSetAddActivity in browse mode or toggles its
 * check in selection mode, and the checked rows in mCheckedData feed the deliver and rebate
 * actions.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.MealSetAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MealSetActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public EditText mealedit;
    public TextView edittv,delivertv,mealfytv;
    public RelativeLayout mealeditall,mealeditbottom;
    public ImageView choiceimg;
    private GridView meallist;
    public MealSetAdapter mealsetadapter;
    /**
     * Rows of the current page, one map per plan keyed by the server's field names; the adapter
     * built in handler holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<>();
    /**
     * Row maps the user has checked, in the order they were checked; deliver and the rebate action
     * read UniqCode from these.
     */
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<>();
    /**
     * Check state per grid position, also handed to each MealSetAdapter, so positions here must
     * match indices in lists.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    /**
     * Counts fetches started; each reply carries the count it was started with so handler can tell
     * whether it is still the latest.
     */
    private int loadCount;
    /**
     * Request code for MealSetAddActivity, used both for adding and for editing a plan so
     * onActivityResult refetches after either.
     */
    private static final int MEAL_SET_ADD = 100;
    /**
     * True when the next press of the select-all control should check every row; false when it
     * should clear them.
     */
    private boolean isSelectedAll=true;
    /**
     * True in browse mode, where a tap opens the plan; false in selection mode, where checkboxes
     * show and a tap toggles a check.
     */
    private boolean isedit=true;
    private PopupWindowList popwindows;
    public String getshopcode;
    public String getshopname;
    private String uniqcodestr,getissuccess,getTips;
    private String getedit;
    public TextView mealnormal,mealProhibit;
    public String plantype;
    /**
     * Sent as Status on every fetch; 1 is the default tab and the Prohibit tab sets 0.
     */
    public int  status=1;
    private MealPopWinShare mealpopwindows;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_meal_set);
    }

    @Override
    protected void findViews() {
        titleLayout = findViewById(R.id.title_bar_meal_set);
        mealedit = findViewById(R.id.meal_edit);
        edittv = findViewById(R.id.meal_edit_tv);
        delivertv = findViewById(R.id.meal_deliver_tv);
        mealfytv = findViewById(R.id.meal_fy_tv);
        mealeditall = findViewById(R.id.meal_edit_all);
        choiceimg = findViewById(R.id.meal_choice_img);
        meallist = findViewById(R.id.meal_gridview);
        mealnormal = findViewById(R.id.meal_set_normal);
        mealProhibit = findViewById(R.id.meal_set_Prohibit);
        mealeditbottom = findViewById(R.id.meal_edit_bottom);
        meallist.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //item选项单击事件
        meallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode the tap only flips this row's check; the plan is not opened.
                if(!isedit){
                    updateCheckBoxStatus(view,position);
                }else{
                        // Opening a plan for editing is limited to Constant.getOtRt values 1 and
                        // 3, the same two values for which setupViews shows the add icon.
                        if (Constant.getOtRt == 1 || Constant.getOtRt == 3) {
                            Intent intent = new Intent(MealSetActivity.this, MealSetAddActivity.class);
                            // addtype "2" marks an edit, while the add icon sends "1"; every row
                            // field is passed as a string, and a JSON null arrives as the text
                            // "null" because org.json stores it as JSONObject.NULL.
                            intent.putExtra("addtype", "2");
                            intent.putExtra("shopcode", lists.get(position).get("ShopCode").toString());
                            intent.putExtra("uniqcode", lists.get(position).get("UniqCode").toString());
                            intent.putExtra("status", lists.get(position).get("Status").toString());
                            intent.putExtra("planimg", lists.get(position).get("PlanImg").toString());
                            intent.putExtra("serplantype", lists.get(position).get("SerPlanType").toString());
                            intent.putExtra("paymode", lists.get(position).get("PayMode").toString());
                            intent.putExtra("ispro", lists.get(position).get("IsPro").toString());
                            intent.putExtra("name", lists.get(position).get("Name").toString());
                            intent.putExtra("price", lists.get(position).get("Price").toString());
                            intent.putExtra("totaltimes", lists.get(position).get("TotalTimes").toString());
                            intent.putExtra("totalmoney", lists.get(position).get("TotalMoney").toString());
                            intent.putExtra("discountxm", lists.get(position).get("DiscountXM").toString());
                            intent.putExtra("discountcp", lists.get(position).get("DiscountCP").toString());
                            intent.putExtra("discountbase", lists.get(position).get("DiscountBase").toString());
                            intent.putExtra("expdatespan", lists.get(position).get("ExpDateSpan").toString());
                            intent.putExtra("departmentcode", lists.get(position).get("DepartmentCode").toString());
                            intent.putExtra("depname", lists.get(position).get("DepName").toString());
                            intent.putExtra("ishot", lists.get(position).get("IsHot").toString());
                            intent.putExtra("iscustomized", lists.get(position).get("IsCustomized").toString());
                            intent.putExtra("isrebate", lists.get(position).get("IsRebate").toString());
                            startActivityForResult(intent, MEAL_SET_ADD);
                        }
                }
            }

        });

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("套餐设置");
        titleLayout.setRightIconTwo(R.mipmap.screen_bar_img);
        // Value 1 gets the shop subtitle, the add icon and the bottom edit bar, and sets
        // Constant.IsDisplay to "1"; value 3 gets the add icon only; any other value gets neither.
        if(Constant.getOtRt==1){
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            mealeditbottom.setVisibility(View.VISIBLE);
            Constant.IsDisplay = "1";
        }else if(Constant.getOtRt==3){
            titleLayout.setRightIconOne(R.mipmap.addimg);
            mealeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }else{
            mealeditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        // lists is still empty here, so this loop has no rows to reset until a page has been
        // loaded.
        setStateCheckedMap(false);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        delivertv.setOnClickListener(this);
        mealeditall.setOnClickListener(this);
        edittv.setOnClickListener(this);
        mealfytv.setOnClickListener(this);
        mealProhibit.setOnClickListener(this);
        mealnormal.setOnClickListener(this);
        //套餐名称搜索
        mealedit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change clears the grid and its checks and refetches with the current
                // text as PlanName.
                getedit = mealedit.getText().toString();
                mCheckedData.clear();
                setStateCheckedMap(false);
                lists.clear();
                if(mealsetadapter!=null){
                    mealsetadapter.notifyDataSetChanged();
                }
                fetchData();

            }
        });
    }

    @Override
    protected void fetchData() {
        // The count is taken on the calling thread before the worker starts; if the user types "a"
        // then "ab", the two fetches get 1 and 2, and when the reply tagged 1 arrives loadCount is
        // already 2, so it is dropped.
        final int load = ++loadCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // One page of up to 2000 rows is requested, so no paging is done on this
                    // screen.
                    params.put("pageCurrent", "1");
                    params.put("pageSize", "2000");
                    // An empty search text or shop code leaves that key out of the request, so the
                    // server is not filtered by it.
                    if(StringUtils.isNotEmpty(getedit))
                        params.put("PlanName", getedit);
                    if(StringUtils.isNotEmpty(getshopcode))
                        params.put("ShopCode",getshopcode);
                        params.put("Status", status+"");
                        params.put("PlanType", plantype);
                        // The filter fields are read when the worker thread runs, not when
                        // fetchData was called.
                        String result = HttpUtils.submitPostData("https://api.example/PC/SerPlanManager/LoadPlan", Constant.getMyBase, params, "utf-8");
                        System.out.println(result);
                        JSONObject json = new JSONObject(result);
                        JSONArray array = json.getJSONArray("Data");
                        // Rows are handed to the main thread, so the list the adapter shows never changes under it.
                        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            // JSONObject.get throws when a key is absent, so one row missing any
                            // of these fields sends the whole reply to the catch below and nothing
                            // is posted to handler.
                            JSONObject mjsonobj = array.getJSONObject(i);
                            map.put("ShopCode", mjsonobj.get("ShopCode"));
                            map.put("UniqCode", mjsonobj.get("UniqCode"));
                            map.put("Status", mjsonobj.get("Status"));
                            map.put("PlanImg", mjsonobj.get("PlanImg"));
                            map.put("SerPlanType", mjsonobj.get("SerPlanType"));
                            map.put("PayMode", mjsonobj.get("PayMode"));
                            map.put("IsPro", mjsonobj.get("IsPro"));
                            map.put("Name", mjsonobj.get("Name"));
                            map.put("Price", mjsonobj.get("Price"));
                            map.put("TotalTimes", mjsonobj.get("TotalTimes"));
                            map.put("TotalMoney", mjsonobj.get("TotalMoney"));
                            map.put("DiscountXM", mjsonobj.get("DiscountXM"));
                            map.put("DiscountCP", mjsonobj.get("DiscountCP"));
                            map.put("DiscountBase", mjsonobj.get("DiscountBase"));
                            map.put("ExpDateSpan", mjsonobj.get("ExpDateSpan"));
                            map.put("DepartmentCode", mjsonobj.get("DepartmentCode"));
                            map.put("DepName", mjsonobj.get("DepName"));
                            map.put("IsHot", mjsonobj.get("IsHot"));
                            map.put("IsCustomized", mjsonobj.get("IsCustomized"));
                            map.put("IsRebate", mjsonobj.get("IsRebate"));
                            rows.add(map);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = rows;
                        msg.arg1 = load;
                        // what 1 marks a list reply; arg1 carries the fetch count checked in
                        // handleMessage.
                        handler.sendMessage(msg);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        }).start();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back without an Intent does not trigger a refresh, so the current
        // list stays on screen.
        if (requestCode == MEAL_SET_ADD && data != null) {
            lists.clear();
            if(mealsetadapter!=null){
                mealsetadapter.notifyDataSetChanged();
            }
            fetchData();
        }
    }

    private void updateCheckBoxStatus(View view, int position) {
        // The view's tag must be the adapter's ViewHolder; its choiceno control is toggled first
        // and its new state is then copied into stateCheckedMap and mCheckedData.
        MealSetAdapter.ViewHolder viewholder = (MealSetAdapter.ViewHolder) view.getTag();
        viewholder.choiceno.toggle();
        stateCheckedMap.put(position, viewholder.choiceno.isChecked());
        if (viewholder.choiceno.isChecked()) {
            mCheckedData.add(lists.get(position));
        }else{
            // Removal matches by map equality, so it drops the first checked entry with the same
            // contents as this row.
            mCheckedData.remove(lists.get(position));
        }
        mealsetadapter.notifyDataSetChanged();
    }

    /**
     * 设置选择全部 产品
     */
    private void selectAll(){
        if(mealsetadapter==null){
            return;
        }
        // Cleared first so that addAll below does not add rows a second time when some were
        // already checked one by one.
        mCheckedData.clear();
        mealsetadapter.setShowCheckBox(true);
        // Select-all also switches the grid into selection mode with checkboxes shown, even if the
        // edit toggle was not pressed.
        isedit = false;
        // Alternates on each press: the first press checks all rows and sets the flag false, the
        // second clears every check and sets it back to true.
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            choiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
        } else {
            setStateCheckedMap(false);
            choiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        mealsetadapter.notifyDataSetChanged();
    }

    /**
     * 设置反选 产品
     */
    private void inverse(){
        // Rebuilds mCheckedData from scratch as the rows that were unchecked before the flip; for
        // three rows checked as true, false, true, the result is false, true, false and
        // mCheckedData holds only the second row.
        mCheckedData.clear();
        for (int i=0;i<lists.size();i++){
            if(stateCheckedMap.get(i)){
                stateCheckedMap.put(i, false);
            }else{
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            meallist.setItemChecked(i, stateCheckedMap.get(i));
        }
        mealsetadapter.notifyDataSetChanged();
    }

    /**
     * 设置取消 产品
     */
    private void cancel(){
        // Resets isSelectedAll so the next select-all press checks everything again. isedit is
        // left for the caller to set. Before any list has arrived there is nothing to reset.
        if(mealsetadapter==null){
            return;
        }
        isSelectedAll = true;
        mCheckedData.clear();
        setStateCheckedMap(false);
        choiceimg.setImageResource(R.mipmap.choice_no_kong);
        mealsetadapter.setShowCheckBox(false);
        mealsetadapter.notifyDataSetChanged();
    }

    /**
     * Only covers positions 0 to lists.size() minus one, so callers reset the checks before
     * clearing lists.
     */
    private void setStateCheckedMap(boolean checked) {
        for (int i=0;i<lists.size();i++){
            stateCheckedMap.put(i, checked);
            meallist.setItemChecked(i, checked);
        }
    }

    private void deliver() {
        // With nothing checked only a toast is shown and no screen is opened.
        if(mCheckedData.size()==0){
            Toast.makeText(this, "您还没有选中任何套餐！", Toast.LENGTH_SHORT).show();
        }else{
            ArrayList<String> uniqcodelist=new ArrayList<String>();
            for (int i=0;i<mCheckedData.size();i++){
                // Only each checked plan's UniqCode is passed on, as the "psid" string list, with
                // the keyword "套餐" identifying the kind of item.
                uniqcodelist.add(mCheckedData.get(i).get("UniqCode").toString());
            }
            Intent intent=new Intent(MealSetActivity.this,ConfigDeliverActivity.class);
            intent.putStringArrayListExtra("psid",uniqcodelist);
            intent.putExtra("keyword","套餐");
            startActivity(intent);
        }

    }

    /**
     * @Title: setColors
     * @Description: 背景，字体颜色
     */
    public void setColors(View sview,int backgroundResId,TextView tv,int textColorResId){
        // Used on the Normal and Prohibit tabs: the chosen tab gets the blue background with white
        // text and the other the white background with grey text.
        sview.setBackgroundDrawable(getBaseContext().getResources().getDrawable(backgroundResId));
        tv.setTextColor(getResources().getColor(textColorResId));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.meal_deliver_tv:
                deliver();
                break;
            case R.id.meal_edit_all:
                selectAll();
                break;
            case R.id.meal_edit_tv:
                if(mealsetadapter==null){
                    break;
                }
                // The edit text toggles modes: entering shows checkboxes; leaving calls cancel to
                // clear all checks and then returns to browse mode.
                if(isedit){
                    mealsetadapter.setShowCheckBox(true);
                    mealsetadapter.notifyDataSetChanged();
                    isedit=false;
                }else{
                    cancel();
                    isedit=true;
                }
                break;
            case R.id.meal_fy_tv:
                // Builds a quoted, comma-separated list of checked codes; codes A and B give
                // "'A','B'" once the trailing comma is cut, and no checked rows give an empty
                // string.
                StringBuilder codes = new StringBuilder();
                for(int i=0;i<mCheckedData.size();i++){
                    codes.append("'"+mCheckedData.get(i).get("UniqCode").toString()+"'");
                    codes.append(",");
                }
                if(codes.length()<1){
                    uniqcodestr="";
                }else{
                    uniqcodestr=codes.toString().substring(0,codes.toString().length()-1);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("UniqCodeStr",uniqcodestr);
                            params.put("Type","1");
                            String result = HttpUtils.submitPostData("https://api.example/PC/SerPlanManager/IsRebateEvent", Constant.getMyBase, params, "utf-8");
                            System.out.println(result);
                            JSONObject mjsonobj = new JSONObject(result);
                            // Tips and IsSuccess are stored in fields on this worker thread and
                            // read by handler when message 2 arrives.
                            getTips=mjsonobj.getString("Tips");
                            getissuccess=mjsonobj.getString("IsSuccess");
                            Message msg2=Message.obtain();
                            msg2.what=2;
                            handler.sendMessage(msg2);
                        }  catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                break;
            // status 0 lists prohibited plans and status 1 lists normal ones. The adapter may not
            // exist yet if no fetch has finished.
            case R.id.meal_set_Prohibit:
                status=0;
                lists.clear();

                // 适配器已创建时刷新并取消选择
                if(mealsetadapter!=null){
                    mealsetadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                setColors(mealnormal,R.drawable.shape_textview_witch,mealnormal,R.color.text_graytwo);
                setColors(mealProhibit,R.drawable.shape_textview_blue,mealProhibit,R.color.white);
                break;
            case R.id.meal_set_normal:
                status=1;
                lists.clear();
                // 适配器已创建时刷新并取消选择
                if(mealsetadapter!=null){
                    mealsetadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                setColors(mealnormal,R.drawable.shape_textview_blue,mealnormal,R.color.white);
                setColors(mealProhibit,R.drawable.shape_textview_witch,mealProhibit,R.color.text_graytwo);
                break;
            case R.id.right_image_one:
                // addtype "1" opens MealSetAddActivity for a new plan; the new row appears after
                // onActivityResult refetches.
                Intent intent = new Intent(MealSetActivity.this, MealSetAddActivity.class);
                intent.putExtra("addtype", "1");
                startActivityForResult(intent, MEAL_SET_ADD);
                break;
            case R.id.right_image_two:
                AlertDialog.Builder builder = new AlertDialog.Builder(MealSetActivity.this,
                        AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("请选择套餐类型");
                // Each label maps to the PlanType code sent on the next fetch; "全部" sets an empty
                // code, and the PlanType key is still sent with it.
                final String[] mealRole = { "全部","单项计次套餐","整体计次套餐","无忧套餐", "金额套餐","产品套盒"};
                builder.setItems(mealRole, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mealRole[which].equals("单项计次套餐")) {
                            plantype="01";
                        } else if (mealRole[which].equals("整体计次套餐")) {
                            plantype="00";
                        } else if(mealRole[which].equals("无忧套餐")){
                            plantype="10";
                        } else if(mealRole[which].equals("金额套餐")){
                            plantype="11";
                        }  else if(mealRole[which].equals("产品套盒")){
                            plantype="22";
                        } else if(mealRole[which].equals("全部")){
                            plantype="";
                        }
                        // Same reset order as a search change: drop checks while lists still has
                        // its rows, then clear lists, then refetch with the new plan type.
                        mCheckedData.clear();
                        setStateCheckedMap(false);
                        lists.clear();
                        if(mealsetadapter!=null){
                            mealsetadapter.notifyDataSetChanged();
                        }
                        fetchData();
                    }
                });
                builder.show();
                break;
            case R.id.tv_small:
                // A new shop popup is built on every tap of the subtitle, and its list is read by
                // position when a shop is picked.
                popwindows = new PopupWindowList(MealSetActivity.this);
                popwindows.showPopupWindow(titleLayout);
                //门店选择事件
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The first entry stands for all shops: an empty shop code makes fetchData
                        // leave ShopCode out, and IsDisplay is set to "1"; any other entry sets
                        // IsDisplay to "0".
                        if (position == 0) {
                            getshopcode = "";
                            Constant.IsDisplay = "1";
                        }else{
                            getshopcode = popwindows.list.get(position)
                                    .get("ShopCode").toString();
                            Constant.IsDisplay = "0";
                        }
                        getshopname = popwindows.list.get(position)
                                .get("Name").toString();
                        //设置标题
                        titleLayout.setsmallmTitle(getshopname);
                        // Picking a shop always returns to browse mode with no checks before the
                        // new list loads.
                        cancel();
                        isedit=true;
                        lists.clear();

                        if(mealsetadapter!=null){
                            mealsetadapter.notifyDataSetChanged();
                        }
                        fetchData();
                        popwindows.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
    *@Description: 自定义handler
    */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 brings a fetch's rows; those of a fetch a later one has replaced are
            // dropped. A new adapter is built over the same lists and stateCheckedMap each time, so
            // any adapter a caller held before is replaced here.
            if (msg.what == 1) {
                // A stale reply returns before touching lists, so only rows from the latest fetch
                // are added.
                if (msg.arg1 != loadCount) {
                    return false;
                }
                lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                mealsetadapter = new MealSetAdapter(lists, getApplicationContext(),stateCheckedMap);
                meallist.setAdapter(mealsetadapter);
            }
            if(msg.what==2){
                // A success result shows the server's Tips text; any other IsSuccess value shows
                // nothing.
                if(getissuccess.equals("true")){
                    Toast.makeText(MealSetActivity.this, getTips, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    });
}
