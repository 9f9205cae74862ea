/*
 * Lets the user check rows from a list fetched for one shop and plan, then hands the checked rows
 * back to the calling activity. fetchData posts ShopCode and PlanCode on a worker thread, fills
 * lists and sends message 1. The handler then seeds the check state from each row's IsSel flag and
 * installs the adapter. Row taps, select-all and cancel keep stateCheckedMap, mCheckedData and
 * mCheckedPositions in step. Times entered for a row reach editedTimes through saveEditData, and
 * the OK button turns all of this into result extras before finishing.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.MealSetSelectAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks items or products for one shop and plan. Check state is tracked by row position in
 * stateCheckedMap, mCheckedData and mCheckedPositions. The choice goes back to the caller as three
 * parallel lists: code, name and times.
 */
public class MealSetSelectitemActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public EditText mealselectedit;
    public ListView mealselectlist;
    public RelativeLayout mealselectalllayout;
    public ImageView mealselectallimg;
    public TextView mealselectcancel,mealselectok;
    public MealSetSelectAdapter mealsetselectadapter;
    /**
     * Rows as parsed from the response, each map holding ProjectCode, ProjectName, IsSel and
     * TotalTimes; every row position used elsewhere indexes into this list.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<>();
    /**
     * Checked row maps in the order they were checked; the result's codes and names are read from
     * here.
     */
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<>();
    /**
     * Row position to checked flag, handed to the adapter when it is built.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    /**
     * True means the next select-all press checks every row; false means the next press clears
     * them.
     */
    private boolean isSelectedAll = true;
    /**
     * Row taps toggle only while this is false; in this class it is only ever assigned false.
     */
    private boolean isedit=false;
    private String getshopcode,getedit,getuniqcode,mealtype,type;
    private ArrayList<HashMap<String, Object>> getlist = new ArrayList<HashMap<String, Object>>();
    /**
     * Static, so saveEditData reaches it without an instance; keyed by row position, and it
     * outlives each activity instance until findViews clears it.
     */
    static HashMap<Integer,String> editedTimes = new HashMap<Integer,String>();
    /**
     * Positions of checked rows in the order they were checked; these are the keys used to look up
     * each row's times.
     */
    private ArrayList<Integer> mCheckedPositions = new ArrayList<>();
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_meal_select);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_meal_select);
        mealselectedit = (EditText) findViewById(R.id.meal_select_edit);
        mealselectlist = (ListView) findViewById(R.id.meal_select_list);
        mealselectalllayout = (RelativeLayout) findViewById(R.id.meal_select_all_layout);
        mealselectallimg = (ImageView) findViewById(R.id.meal_select_all_img);
        mealselectcancel = (TextView) findViewById(R.id.meal_select_cancel);
        mealselectok = (TextView) findViewById(R.id.meal_select_ok);
        // upshopcode and upuniqcode become the ShopCode and PlanCode request params, getype is
        // passed to the adapter, and type picks the title and the endpoint.
        Intent intent=getIntent();
        getshopcode=intent.getStringExtra("upshopcode");
        getuniqcode=intent.getStringExtra("upuniqcode");
        mealtype=intent.getStringExtra("getype");
        type=intent.getStringExtra("type");
        // Cleared on each start so times saved on an earlier visit do not carry into this
        // selection.
        editedTimes.clear();

        mealselectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(!isedit) {

                    updateCheckBoxStatus(view, position);
                }
            }
        });
    }
    /**
     * Stores the times entered for a row position; a later call for the same position replaces the
     * earlier value, and OK prefers these values over TotalTimes.
     */
    public static void saveEditData(int position,String times){
        System.out.println(times);
        System.out.println(position);
        editedTimes.put(position,times);
    }
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if(StringUtils.isNotEmpty(type)){
            // type must be a decimal integer string, as parseInt throws NumberFormatException
            // otherwise; 1 titles the screen for items, 2 for products, and any other number gives
            // a generic list title.
            int index=Integer.parseInt(type);
            if(index==1){
                titleLayout.setTitle("选择项目");
            }else if(index==2){
                titleLayout.setTitle("选择产品");
            }else {
                titleLayout.setTitle("选择列表");
            }

        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Clears the check state only for rows lists holds at this moment; with no rows yet the
        // loop does nothing.
        setStateCheckedMap(false);
        mealselectlist.setVerticalScrollBarEnabled(false);

    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        mealselectalllayout.setOnClickListener(this);
        mealselectcancel.setOnClickListener(this);
        mealselectok.setOnClickListener(this);
        mealselectedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s){
                // Scrolls to the last row whose ProjectName contains the typed text, because later
                // matches overwrite the selection: with names A, AB and B, typing B lands on row
                // 2. An empty box matches every row, since indexOf of an empty string is 0, so it
                // jumps to the last row; rows are never filtered.
                for (int i=0;i<lists.size();i++){
                    if(lists.get(i).get("ProjectName").toString().indexOf(s.toString())!=-1){
                        mealselectlist.setSelection(i);
                    }
                }
            }
        });
    }
    @Override
    protected void fetchData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ShopCode", getshopcode);
                    params.put("PlanCode", getuniqcode);
                    // Type 1 requests the element list and any other number requests the product
                    // list; with an empty type, url stays null.
                    String url=null;
                    if(StringUtils.isNotEmpty(type)){
                        int index=Integer.parseInt(type);
                        if(index==1){
                             url= "https://app.example/PC/SerPlanManager/SerElementList";
                        }else {
                            url= "https://app.example/PC/SerPlanManager/ProductList";
                        }
                    }

                    String result = HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");
                    System.out.println(result);
                    JSONObject jsonObject=new JSONObject(result);
                    // Each Data entry must carry all four keys, since JSONObject.get throws on a
                    // missing key; the catch then skips sending the message, so the list never
                    // gets an adapter.
                    JSONArray array=jsonObject.getJSONArray("Data");
                    for (int j=0;j<array.length();j++){
                        HashMap<String,Object> map=new HashMap<>();
                        JSONObject object=array.getJSONObject(j);
                        map.put("ProjectCode",object.get("ProjectCode"));
                        map.put("ProjectName",object.get("ProjectName"));
                        map.put("IsSel",object.get("IsSel"));
                        map.put("TotalTimes",object.get("TotalTimes"));
                        lists.add(map);
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread that created the activity. IsSel goes through its string form, so
            // only a case-insensitive "true" checks a row: JSON true gives "true" and checks it,
            // while 1 gives "1" and leaves it unchecked.
            if (msg.what == 1) {
                // With no rows the adapter is never set, so selectAll and cancel return early.
                if(lists.size()!=0){
                    for (int i=0;i<lists.size();i++){
                        stateCheckedMap.put(i,Boolean.parseBoolean(lists.get(i).get("IsSel").toString()));
                       if(Boolean.parseBoolean(lists.get(i).get("IsSel").toString())){
                           mCheckedData.add(lists.get(i));
                           mCheckedPositions.add(i);
                       }
                    }

                    // Pre-checked rows were added to both selection lists in ascending position
                    // order, so the result lists line up for them.
                    mealsetselectadapter = new MealSetSelectAdapter(lists,getApplicationContext(), stateCheckedMap,mealtype);
                    mealselectlist.setAdapter(mealsetselectadapter);
                    mealsetselectadapter.setShowCheckBox(true);
                }

            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.meal_select_all_layout:
                selectAll();
                break;
            case R.id.meal_select_cancel:
                cancel();
                break;
            case R.id.meal_select_ok:
                // Codes and names follow mCheckedData order and times follow mCheckedPositions order.
                // They line up only while both lists were filled in the same order.
                if(mCheckedData.size()!=0){
                    // Example: tapping row 2 and then row 0 gives codes [code2, code0] and
                    // positions [2, 0]; each times entry comes from editedTimes for that position,
                    // falling back to the row's TotalTimes.
                    ArrayList<String> codes=new ArrayList<>();
                    for (int i=0;i<mCheckedData.size();i++){
                        codes.add(mCheckedData.get(i).get("ProjectCode").toString());
                    }
                    ArrayList<String> names=new ArrayList<>();
                    for (int i=0;i<mCheckedData.size();i++){
                        names.add(mCheckedData.get(i).get("ProjectName").toString());
                    }
                    ArrayList<String> times=new ArrayList<>();
                    for (int i=0;i<mCheckedPositions.size();i++){
                        // A checked row with no saved times reports the TotalTimes its field shows.
                        if(editedTimes.get(mCheckedPositions.get(i))!=null){
                            times.add(editedTimes.get(mCheckedPositions.get(i)).toString());
                        }else {
                            times.add(lists.get(mCheckedPositions.get(i)).get("TotalTimes").toString());
                        }

                    }
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putStringArrayList("code",codes);
                    bundle.putStringArrayList("name",names);
                    bundle.putStringArrayList("times",times);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // With nothing checked the caller still gets RESULT_OK, but the intent carries
                    // no code, name or times extras.
                    setResult(RESULT_OK,new Intent());
                    finish();
                }

                break;

        }
    }

    private void updateCheckBoxStatus(View view, int position) {
        // The cast needs each row view to be tagged with its ViewHolder by the adapter; the
        // checkbox is toggled first, and its new state drives the map and both lists.
        MealSetSelectAdapter.ViewHolder viewHolder = (MealSetSelectAdapter.ViewHolder) view.getTag();
        viewHolder.choiceno.toggle();
        stateCheckedMap.put(position, viewHolder.choiceno.isChecked());
        if (viewHolder.choiceno.isChecked()) {
            mCheckedData.add(lists.get(position));
            mCheckedPositions.add(position);
        } else {
            // The map is removed by equality with the row's map, and the position is removed by
            // scanning mCheckedPositions for an entry equal to it.
            mCheckedData.remove(lists.get(position));
            for (int i=0;i<mCheckedPositions.size();i++){
                if(mCheckedPositions.get(i)==position){
                    mCheckedPositions.remove(i);
                }
            }
        }
        mealsetselectadapter.notifyDataSetChanged();
    }

    //全选  取消全选
    private void selectAll() {
        if (mealsetselectadapter == null) {
            return; // no rows have arrived
        }
        // Both selection lists are emptied first so that checking all does not add any row twice;
        // selecting all refills them in ascending order, e.g. 3 rows give positions [0, 1, 2].
        mCheckedData.clear();
        mCheckedPositions.clear();
        mealsetselectadapter.setShowCheckBox(true);
        isedit=false;
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            mealselectallimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
            for (int i=0;i<lists.size();i++){
                mCheckedPositions.add(i);
            }
        } else {
            setStateCheckedMap(false);
            mealselectallimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        mealsetselectadapter.notifyDataSetChanged();
    }

    //反选
    private void inverse() {
        mCheckedData.clear();
        for (int i = 0; i < lists.size(); i++) {
            if (stateCheckedMap.get(i)) {
                stateCheckedMap.put(i, false);
            } else {
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            mealselectlist.setItemChecked(i, stateCheckedMap.get(i));
        }
        mealsetselectadapter.notifyDataSetChanged();
    }
    //取消
    private void cancel(){
        // Resets to nothing selected, so the next select-all press checks every row. Without rows
        // nothing is selected.
        if (mealsetselectadapter == null) {
            return;
        }
        isSelectedAll = true;
        mCheckedData.clear();
        mCheckedPositions.clear();
        setStateCheckedMap(false);
        mealselectallimg.setImageResource(R.mipmap.choice_no_kong);
        mealsetselectadapter.notifyDataSetChanged();
    }
    //设置选中状态
    private void setStateCheckedMap(boolean checked) {
        // Sets both the adapter's map and the ListView's own checked state for each current row;
        // positions at or beyond lists.size() keep their old values.
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, checked);
            mealselectlist.setItemChecked(i, checked);
        }
    }

}
