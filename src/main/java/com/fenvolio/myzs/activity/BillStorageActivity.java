/*
 * Shows stock documents of one of four kinds, picked by the integer "type" extra, for a date range
 * that starts 30 days back and ends today. onCreate reads the extras, builds the layout and date
 * strings, and starts a load. loadRecords or loadShopRecords then sends a GET through the
 * application's shared request queue. The response callback fills the shared lists field and posts
 * message 3 to handler, which attaches the adapter matching type. Date picks, the shop search
 * result and onResume all re-run the same reload choice driven by shopCode, and tapping a row
 * opens the detail screen.
 */
package com.fenvolio.myzs.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Listener;
import com.android.volley.RequestQueue;
import com.android.volley.request.StringRequest;
import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.BillStorageAdapter;
import com.fenvolio.myzs.adapter.BillStorageAdapter2;
import com.fenvolio.myzs.adapter.BillStorageAdapter3;
import com.fenvolio.myzs.adapter.BillStorageAdapter4;
import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.view.HeaderTitleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillStorageActivity extends BaseActivity implements OnClickListener {
    /**
     * Request code for the shop search screen. onClick starts that screen with it, and
     * onActivityResult acts only on results carrying it.
     */
    private static final int SEARCH_RETURN = 789;
    private HeaderTitleLayout titleLayout;
    private TextView previous_time;
    private TextView after_time;
    private ListView bill_list;
    private RelativeLayout bill_list_rl;
    private RelativeLayout no_content;
    /**
     * Dialog id for the start date. onCreateDialog maps 1 to the start picker and DATE_DIALOG2,
     * which is 2, to the end picker.
     */
    final int DATE_DIALOG = 1;
    /**
     * The start string has no zero padding until it is rebuilt, so month 3 day 5 becomes "-3-5".
     * Both strings go into the request URL as they are.
     */
    private String previous_time_string;//开始时间
    private String after_time_string;//结束时间
    String userid;
    /**
     * Picks the endpoint, the record keys kept, the adapter and the title. It is 0 when the extra
     * is missing, and then initLayout sets no title and neither load method sends a request.
     */
    int type;
    RequestQueue mQueue;
    String url;
    /**
     * Each load call replaces this with a new list before queuing its request. The callbacks fill
     * whatever list the field holds when they run, and handler wraps that list in a new adapter.
     */
    ArrayList<HashMap<String, Object>> lists;
    /**
     * Both lists are replaced in onCreate by the caller's extras and are passed unchanged to the
     * search screen.
     */
    ArrayList<String> shopNames = new ArrayList<String>();
    ArrayList<String> shopCodes = new ArrayList<String>();
    /**
     * Filter state. "" means all shops, "1" means keep the current list, and anything else is sent
     * as ShopCode. It is changed only by onActivityResult.
     */
    String shopCode = "";

    /**
     * This is the only place the list adapter is set. Each message 3 builds a fresh adapter over
     * the current lists, and a type outside 1 to 4 sets none.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 3 is posted only after a non-empty result. An empty result sends nothing, so
            // the previous adapter stays attached while its container is hidden.
            if (msg.what == 3) {
                if(type==1){
                    BillStorageAdapter lsAdapter1 = new BillStorageAdapter(lists, BillStorageActivity.this);
                    bill_list.setAdapter(lsAdapter1);
                }else if(type==2){
                    BillStorageAdapter2 lsAdapter2 = new BillStorageAdapter2(lists, BillStorageActivity.this);
                    bill_list.setAdapter(lsAdapter2);
                }else if(type==3){
                    BillStorageAdapter3 lsAdapter3 = new BillStorageAdapter3(lists, BillStorageActivity.this);
                    bill_list.setAdapter(lsAdapter3);
                }else if(type==4){
                    BillStorageAdapter4 lsAdapter4 = new BillStorageAdapter4(lists, BillStorageActivity.this);
                    bill_list.setAdapter(lsAdapter4);
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to 0 when the caller gives no "type", which makes every type branch below do
        // nothing.
        type = intent.getIntExtra("type", 0);
        userid = intent.getStringExtra("userid");
        // The caller must supply the name list, because initLayout reads its size to decide
        // whether to show the search icon.
        shopNames = intent.getStringArrayListExtra("name");
        // The code list is expected to line up with the name list by position, since both are
        // handed together to the search screen.
        shopCodes = intent.getStringArrayListExtra("code");

        System.out.println(shopNames);
        System.out.println(shopCodes);
        // The order matters. initLayout sets the content view, finds the views and fills both
        // date strings, and addListener and loadRecords both use them.
        initLayout();
        addListener();
        loadRecords();


        // These listeners can only be set after initLayout has found the two text views.
        previous_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG);

            }
        });
        after_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG2);

            }
        });
        // Both pickers open first at these values, which are today. The start picker therefore
        // does not open at the 30-days-back date shown in its text.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        // Calendar.MONTH is zero-based, as DatePickerDialog's month is. showStartDate and
        // showEndDate add 1 when they build the text.
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
    }
    @Override
    public void onResume() {
        // This also runs right after onCreate. On a first start with shopCode "" a second
        // loadRecords request follows the one from onCreate, and whichever response arrives last
        // sets the adapter.
        super.onResume();
        // An empty shopCode loads the unfiltered list, "1" leaves the current list untouched, and
        // any other value is sent to the server as ShopCode by loadShopRecords(). showStartDate()
        // and showEndDate() repeat this same three-way rule.
        if(!shopCode.equals("")&&shopCode!=null){
            if(shopCode.equals("1")){
                return;
            }else {
                loadShopRecords();
            }

        }else {
            loadRecords();
        }

    }

    /**
     * Android delivers the result before onResume, so the same shopCode value is acted on here and
     * again in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the search screen returns no Intent, as when it is left with back, shopCode keeps its
        // old value and nothing reloads here. onResume then still reloads by that old value.
        if(requestCode==SEARCH_RETURN && data != null){
            // The search screen must return a "code" extra. It replaces shopCode and so decides
            // which of the three reload paths runs here and on every later date change or resume.
            shopCode = data.getStringExtra("code");
            if(!shopCode.equals("")&&shopCode!=null){
                if(shopCode.equals("1")){
                   return;
                }else {
                    this.loadShopRecords();
                }
            }else {
                loadRecords();
            }
        }
    }

    /**
     * Loads the records of the current type for the chosen date range, restricted to the shop code
     * held in shopCode. Each type calls a different endpoint and keeps a different set of keys per
     * record.
     */
    public void loadShopRecords() {
        // The URL is built by plain concatenation. With userid "u1" and shopCode "S01" it ends
        // "?LoginUserCode=u1&StarDate=<start>&EndDate=<end>&ShopCode=S01".
        if (1 == type) {
            String url1 = "https://stock-service.example/Stock/LoadInStockRecords?LoginUserCode="+userid+"&StarDate="+previous_time_string+"&EndDate="+after_time_string+"&ShopCode="+shopCode;
            // A new list is made per request. The callback reads the field and not this instance,
            // so if another load starts first, this response fills the newer list.
            lists = new ArrayList<HashMap<String, Object>>();
            // The request is queued and runs asynchronously, and this method returns at once. All
            // results arrive through the callback.
            mQueue= MYZSApplication.mQueue;
            // Only a success callback is given here. Any thrown parse error is caught below,
            // prints a trace and posts no message, so no new adapter is set.
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,url1, new Listener<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        lists.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONArray throws when "Data" is missing or is not an array. The catch
                        // below handles it and the screen stays as it was.
                        JSONArray list=jsonObject.getJSONArray("Data");
                        // A JSON array length is never negative, so this is the empty case. It
                        // shows the no-content view instead of the list.
                        if(list.length()<=0){
                            lists.clear();
                            bill_list_rl.setVisibility(View.GONE);
                            no_content.setVisibility(View.VISIBLE);
                        }else {
                            no_content.setVisibility(View.GONE);
                            bill_list_rl.setVisibility(View.VISIBLE);
                            // One map per record, copying a fixed set of keys. org.json's get
                            // throws on a missing key, so one incomplete record aborts the whole
                            // parse after the visibility has already been switched.
                            for(int i=0;i<list.length();i++){
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                JSONObject object=list.getJSONObject(i);
                                map.put("RecordId",object.get("RecordId"));
                                map.put("SystemDocumentNumber", object.get("SystemDocumentNumber"));
                                map.put("DocumentTime", object.get("DocumentTime"));
                                map.put("TotalAmount", object.get("TotalAmount"));
                                map.put("HappenHouse", object.get("HappenHouse"));
                                map.put("DocumentStatus", object.get("DocumentStatus"));
                                map.put("Managers", object.get("Managers"));
                                lists.add(map);
                            }
                            Log.i("key", "lists.size:-->" + lists.size());
                            // The callback posts a message rather than setting the adapter itself.
                            // handler reads lists when it handles the message.
                            Message msg1 = Message.obtain();
                            msg1.what = 3;
                            handler.sendMessage(msg1);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            mQueue.add(stringRequest);

        } else if (2 == type) {
            // The URL differs from type 1 only in its endpoint. The same date strings and the
            // shopCode are appended unencoded.
            String url2 = "https://stock-service.example/Stock/LoadOutStockRecords?LoginUserCode="+userid+"&StarDate="+previous_time_string+"&EndDate="+after_time_string+"&ShopCode="+shopCode;
                lists = new ArrayList<HashMap<String, Object>>();
                mQueue= MYZSApplication.mQueue;
                StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,url2, new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            lists.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray list=jsonObject.getJSONArray("Data");
                            if(list.length()<=0){
                                lists.clear();
                                bill_list_rl.setVisibility(View.GONE);
                                no_content.setVisibility(View.VISIBLE);
                            }else {
                                no_content.setVisibility(View.GONE);
                                bill_list_rl.setVisibility(View.VISIBLE);
                                for(int i=0;i<list.length();i++){
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    JSONObject object=list.getJSONObject(i);
                                    map.put("RecordId",object.get("RecordId"));
                                    map.put("SystemDocumentNumber", object.get("SystemDocumentNumber"));
                                    map.put("DocumentTime", object.get("DocumentTime"));
                                    map.put("TotalAmount", object.get("TotalAmount"));
                                    map.put("HappenHouse", object.get("HappenHouse"));
                                    map.put("DocumentStatus", object.get("DocumentStatus"));
                                    map.put("Managers", object.get("Managers"));
                                    // Type 2 keeps the same keys as type 1 plus OutTypeName.
                                    map.put("OutTypeName", object.get("OutTypeName"));
                                    lists.add(map);
                                }
                                Log.i("key", "lists.size:-->" + lists.size());
                                Message msg2 = Message.obtain();
                                msg2.what = 3;
                                handler.sendMessage(msg2);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                mQueue.add(stringRequest);
        } else if (3 == type) {
            // The inventory endpoint, with the same parameter order as the other three types.
            String url3 = "https://stock-service.example/Stock/LoadInventoryRecords?LoginUserCode="+userid+"&StarDate="+previous_time_string+"&EndDate="+after_time_string+"&ShopCode="+shopCode;
                lists = new ArrayList<HashMap<String, Object>>();
                mQueue= MYZSApplication.mQueue;
                StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,url3, new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            lists.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray list=jsonObject.getJSONArray("Data");
                            if(list.length()<=0){
                                lists.clear();
                                bill_list_rl.setVisibility(View.GONE);
                                no_content.setVisibility(View.VISIBLE);
                            }else {
                                no_content.setVisibility(View.GONE);
                                bill_list_rl.setVisibility(View.VISIBLE);
                                for(int i=0;i<list.length();i++){
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    JSONObject object=list.getJSONObject(i);
                                    map.put("RecordId",object.get("RecordId"));
                                    map.put("SystemDocumentNumber", object.get("SystemDocumentNumber"));
                                    map.put("DocumentTime", object.get("DocumentTime"));
                                    map.put("TotalAmount", object.get("TotalAmount"));
                                    map.put("HappenHouse", object.get("HappenHouse"));
                                    map.put("DocumentStatus", object.get("DocumentStatus"));
                                    // Type 3 stores DealMemo where types 1 and 2 store Managers.
                                    map.put("DealMemo", object.get("DealMemo"));
                                    lists.add(map);
                                }
                                Log.i("key", "lists.size:-->" + lists.size());
                                Message msg3 = Message.obtain();
                                msg3.what = 3;
                                handler.sendMessage(msg3);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                mQueue.add(stringRequest);
        } else if (4 == type) {
            // The transfer endpoint, with the same parameters.
            String url4 = "https://stock-service.example/Stock/LoadTransferStockRecords?LoginUserCode="+userid+"&StarDate="+previous_time_string+"&EndDate="+after_time_string+"&ShopCode="+shopCode;
                lists = new ArrayList<HashMap<String, Object>>();
                mQueue= MYZSApplication.mQueue;
                StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,url4, new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            lists.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray list=jsonObject.getJSONArray("Data");
                            if(list.length()<=0){
                                lists.clear();
                                bill_list_rl.setVisibility(View.GONE);
                                no_content.setVisibility(View.VISIBLE);
                            }else {
                                no_content.setVisibility(View.GONE);
                                bill_list_rl.setVisibility(View.VISIBLE);
                                for(int i=0;i<list.length();i++){
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    JSONObject object=list.getJSONObject(i);
                                    // Type 4 records have no TotalAmount, HappenHouse or Managers.
                                    // They carry AllocationAmount and the InHouse/OutHouse pair,
                                    // which the row click in addListener forwards.
                                    map.put("RecordId",object.get("RecordId"));
                                    map.put("SystemDocumentNumber", object.get("SystemDocumentNumber"));
                                    map.put("DocumentTime", object.get("DocumentTime"));
                                    map.put("DocumentStatus", object.get("DocumentStatus"));
                                    map.put("AllocationAmount", object.get("AllocationAmount"));
                                    map.put("InHouse", object.get("InHouse"));
                                    map.put("OutHouse", object.get("OutHouse"));
                                    lists.add(map);
                                }
                                Log.i("key", "lists.size:-->" + lists.size());
                                Message msg4 = Message.obtain();
                                msg4.what = 3;
                                handler.sendMessage(msg4);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                mQueue.add(stringRequest);

        }
    }

    /**
     * Same as loadShopRecords() but with no ShopCode parameter, so it lists records for all shops.
     */
    public void loadRecords() {
        if (1 == type) {
            // This overwrites the url built in initLayout, using whatever the two date strings
            // hold now.
            url = "https://stock-service.example/Stock/LoadInStockRecords?LoginUserCode=" + userid + "&StarDate=" + previous_time_string + "&EndDate=" + after_time_string;
                lists = new ArrayList<HashMap<String, Object>>();
                mQueue= MYZSApplication.mQueue;
                StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,url, new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            lists.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray list = jsonObject.getJSONArray("Data");
                            if(list.length()<=0){
                                lists.clear();
                                bill_list_rl.setVisibility(View.GONE);
                                no_content.setVisibility(View.VISIBLE);
                            }else {
                                no_content.setVisibility(View.GONE);
                                bill_list_rl.setVisibility(View.VISIBLE);
                                for (int i = 0; i < list.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    JSONObject object = list.getJSONObject(i);
                                    map.put("RecordId", object.get("RecordId"));
                                    map.put("SystemDocumentNumber", object.get("SystemDocumentNumber"));
                                    map.put("DocumentTime", object.get("DocumentTime"));
                                    map.put("TotalAmount", object.get("TotalAmount"));
                                    map.put("HappenHouse", object.get("HappenHouse"));
                                    map.put("DocumentStatus", object.get("DocumentStatus"));
                                    map.put("Managers", object.get("Managers"));
                                    lists.add(map);
                                }
                                Log.i("key", "lists.size:-->" + lists.size());
                                Message msg1 = Message.obtain();
                                msg1.what = 3;
                                handler.sendMessage(msg1);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mQueue.add(stringRequest);

        } else if (2 == type) {
            // Out-stock list for all shops, with the same dates as the type 1 branch.
            url = "https://stock-service.example/Stock/LoadOutStockRecords?LoginUserCode=" + userid + "&StarDate=" + previous_time_string + "&EndDate=" + after_time_string;
                lists = new ArrayList<HashMap<String, Object>>();
                mQueue= MYZSApplication.mQueue;
                StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,url, new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            lists.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray list = jsonObject.getJSONArray("Data");
                            if(list.length()<=0){
                                lists.clear();
                                bill_list_rl.setVisibility(View.GONE);
                                no_content.setVisibility(View.VISIBLE);
                            }else {
                                no_content.setVisibility(View.GONE);
                                bill_list_rl.setVisibility(View.VISIBLE);
                                for (int i = 0; i < list.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    JSONObject object = list.getJSONObject(i);
                                    map.put("RecordId", object.get("RecordId"));
                                    map.put("SystemDocumentNumber", object.get("SystemDocumentNumber"));
                                    map.put("DocumentTime", object.get("DocumentTime"));
                                    map.put("TotalAmount", object.get("TotalAmount"));
                                    map.put("HappenHouse", object.get("HappenHouse"));
                                    map.put("DocumentStatus", object.get("DocumentStatus"));
                                    map.put("Managers", object.get("Managers"));
                                    // Same key set as type 2 of loadShopRecords, so adapter 2 sees
                                    // the same map shape whichever load filled it.
                                    map.put("OutTypeName", object.get("OutTypeName"));
                                    lists.add(map);
                                }
                                Log.i("key", "lists.size:-->" + lists.size());
                                Message msg2 = Message.obtain();
                                msg2.what = 3;
                                handler.sendMessage(msg2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mQueue.add(stringRequest);
        } else if (3 == type) {
            // Inventory list for all shops.
            url = "https://stock-service.example/Stock/LoadInventoryRecords?LoginUserCode=" + userid + "&StarDate=" + previous_time_string + "&EndDate=" + after_time_string;
                lists = new ArrayList<HashMap<String, Object>>();
                mQueue= MYZSApplication.mQueue;
                StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,url, new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            lists.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray list = jsonObject.getJSONArray("Data");
                            if(list.length()<=0){
                                lists.clear();
                                bill_list_rl.setVisibility(View.GONE);
                                no_content.setVisibility(View.VISIBLE);
                            }else {
                                no_content.setVisibility(View.GONE);
                                bill_list_rl.setVisibility(View.VISIBLE);
                                for (int i = 0; i < list.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    JSONObject object = list.getJSONObject(i);
                                    map.put("RecordId", object.get("RecordId"));
                                    map.put("SystemDocumentNumber", object.get("SystemDocumentNumber"));
                                    map.put("DocumentTime", object.get("DocumentTime"));
                                    map.put("TotalAmount", object.get("TotalAmount"));
                                    map.put("HappenHouse", object.get("HappenHouse"));
                                    map.put("DocumentStatus", object.get("DocumentStatus"));
                                    // Same key set as type 3 of loadShopRecords.
                                    map.put("DealMemo", object.get("DealMemo"));
                                    lists.add(map);
                                }
                                Log.i("key", "lists.size:-->" + lists.size());
                                Message msg3 = Message.obtain();
                                msg3.what = 3;
                                handler.sendMessage(msg3);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mQueue.add(stringRequest);
        } else if (4 == type) {
            // Transfer list for all shops.
            url = "https://stock-service.example/Stock/LoadTransferStockRecords?LoginUserCode=" + userid + "&StarDate=" + previous_time_string + "&EndDate=" + after_time_string;
            lists = new ArrayList<HashMap<String, Object>>();
            mQueue= MYZSApplication.mQueue;
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Listener<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        lists.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray list = jsonObject.getJSONArray("Data");
                        if (list.length() <= 0) {
                            lists.clear();
                            bill_list_rl.setVisibility(View.GONE);
                            no_content.setVisibility(View.VISIBLE);
                        } else {
                            no_content.setVisibility(View.GONE);
                            bill_list_rl.setVisibility(View.VISIBLE);
                            for (int i = 0; i < list.length(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                JSONObject object = list.getJSONObject(i);
                                map.put("RecordId", object.get("RecordId"));
                                map.put("SystemDocumentNumber", object.get("SystemDocumentNumber"));
                                map.put("DocumentTime", object.get("DocumentTime"));
                                map.put("DocumentStatus", object.get("DocumentStatus"));
                                // Same key set as type 4 of loadShopRecords. InHouse and OutHouse
                                // must be present because addListener reads them for type 4 rows.
                                map.put("AllocationAmount", object.get("AllocationAmount"));
                                map.put("InHouse", object.get("InHouse"));
                                map.put("OutHouse", object.get("OutHouse"));
                                lists.add(map);
                            }
                            Log.i("key", "lists.size:-->" + lists.size());
                            Message msg4 = Message.obtain();
                            msg4.what = 3;
                            handler.sendMessage(msg4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mQueue.add(stringRequest);
        }
    }

    /**
     * setContentView must come first, since every findViewById below looks up views in that
     * layout.
     */
    private void initLayout() {
        setContentView(R.layout.bill_storage);
        bill_list = (ListView) findViewById(R.id.bill_list);
        bill_list_rl = (RelativeLayout) findViewById(R.id.bill_list_rl);
        no_content = (RelativeLayout) findViewById(R.id.no_content);
        previous_time = (TextView) findViewById(R.id.previous_time);
        after_time = (TextView) findViewById(R.id.after_time);

        // Each type branch sets up the same header and differs only in title text. The search icon
        // and its click are added only when shopNames is non-empty, so with no shops shopCode can
        // never change from "".
        if (1 == type) {
            titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
            titleLayout.setTitle("入库单据");
            titleLayout.setTitleGravity(Gravity.CENTER);
            titleLayout.setLeftIcon(R.mipmap.back);
            titleLayout.headerLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleLayout.status_bar.setBackgroundColor(getResources().getColor(R.color.title_bg));
            // Clicks on the header go to this activity's onClick, which tells them apart by the
            // ids title_left and im_right.
            titleLayout.setLeftOnClickListener(this);
            if(shopNames.size()>0){
                titleLayout.setRightIcon(R.mipmap.search1);
                titleLayout.setRightOnClickListener(this);
            }
        }
        if (2 == type) {
            titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
            titleLayout.setTitle("出库单据");
            titleLayout.setTitleGravity(Gravity.CENTER);
            titleLayout.setLeftIcon(R.mipmap.back);
            titleLayout.headerLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleLayout.status_bar.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleLayout.setLeftOnClickListener(this);
            if(shopNames.size()>0){
                titleLayout.setRightIcon(R.mipmap.search1);
                titleLayout.setRightOnClickListener(this);
            }
        }
        if (3 == type) {
            titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
            titleLayout.setTitle("仓库盘点");
            titleLayout.setTitleGravity(Gravity.CENTER);
            titleLayout.setLeftIcon(R.mipmap.back);
            titleLayout.headerLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleLayout.status_bar.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleLayout.setLeftOnClickListener(this);
            if(shopNames.size()>0){
                titleLayout.setRightIcon(R.mipmap.search1);
                titleLayout.setRightOnClickListener(this);
            }
        }
        if (4 == type) {
            titleLayout = (HeaderTitleLayout) findViewById(R.id.title_bar);
            titleLayout.setTitle("调拨详情");
            titleLayout.setTitleGravity(Gravity.CENTER);
            titleLayout.setLeftIcon(R.mipmap.back);
            titleLayout.headerLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleLayout.status_bar.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleLayout.setLeftOnClickListener(this);
            if(shopNames.size()>0){
                titleLayout.setRightIcon(R.mipmap.search1);
                titleLayout.setRightOnClickListener(this);
            }
        }

        // 默认开始时间为30天前
        Calendar calendar = Calendar.getInstance();
        // Calendar.add moves back across month and year boundaries as needed, so the start is
        // always exactly 30 days before now.
        calendar.add(Calendar.DATE, -30);
        int year = calendar.get(Calendar.YEAR);
        // +1 turns the zero-based month into 1 to 12 for display.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The text is built unpadded, and the string field is then read back from the view so both
        // hold the same value.
        previous_time.setText(new StringBuffer().append(year).append("-").append(month).append("-").append(day));
        previous_time_string = previous_time.getText().toString();

        // The end date is zero-padded, for example "-03-05", unlike the start. The two formats
        // differ until the user picks a new end date.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String d = f.format(new Date());
        after_time.setText(d);
        after_time_string = after_time.getText().toString();

        // Each type gets its all-shops endpoint with the default dates. The field holds only what
        // the most recent load or this method last wrote.
        if (1 == type) {
            url = "https://stock-service.example/Stock/LoadInStockRecords?LoginUserCode=" + userid + "&StarDate=" + previous_time_string + "&EndDate=" + after_time_string;
        }
        if (2 == type) {
            url = "https://stock-service.example/Stock/LoadOutStockRecords?LoginUserCode=" + userid + "&StarDate=" + previous_time_string + "&EndDate=" + after_time_string;
        }
        if (3 == type) {
            url = "https://stock-service.example/Stock/LoadInventoryRecords?LoginUserCode=" + userid + "&StarDate=" + previous_time_string + "&EndDate=" + after_time_string;
        }
        if (4 == type) {
            url = "https://stock-service.example/Stock/LoadTransferStockRecords?LoginUserCode=" + userid + "&StarDate=" + previous_time_string + "&EndDate=" + after_time_string;
        }
    }

    /**
     * Dialog id for the end date picker, used by the after_time click listener.
     */
    final int DATE_DIALOG2 = 2;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG:
                // The first time the start picker opens it uses the shared fields. If the end date
                // was picked first, the picker opens at that end date.
                return new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mdateListener, mYear, mMonth, mDay);

            case DATE_DIALOG2:
                return new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mdateListener2, mYear, mMonth, mDay);
        }
        // Ids other than 1 and 2 get no dialog.
        return null;
    }

    /**
     * Both pickers share these fields, so each pick overwrites the other picker's last values.
     * They keep the zero-based month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    /**
     * The start date picker stores its pick and then refreshes the list through showStartDate().
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The pick is stored before showStartDate runs, because that method builds the text
            // from these fields.
            mYear = year;
            mMonth = month;
            mDay = day;

            showStartDate();
        }
    };

    /**
     * The end date picker stores its pick and then refreshes the list through showEndDate().
     */
    private DatePickerDialog.OnDateSetListener mdateListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Same shared fields as the start listener. The pick is stored before showEndDate
            // reads it.
            mYear = year;
            mMonth = month;
            mDay = day;

            showEndDate();
        }
    };

    /**
     * Builds the start text unpadded from the shared fields, then re-reads both texts into the
     * strings the load methods use. The two dates are not compared, so a start later than the end
     * is sent unchanged.
     */
    public void showStartDate() {
        previous_time.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
        previous_time_string = previous_time.getText().toString();
        // The end string is re-read as well, so both strings always match what the two views show
        // at reload time.
        after_time_string = after_time.getText().toString();
        if(!shopCode.equals("")&&shopCode!=null){
            if(shopCode.equals("1")){
                return;
            }else {
                loadShopRecords();
            }

        }else {
            loadRecords();
        }

    }

    /**
     * This sets the end date text and re-reads both strings before reloading, in the same way as
     * showStartDate().
     */
    public void showEndDate() {
        // Unpadded like the start text. After this the end string loses the zero padding it had
        // from initLayout.
        after_time.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
        previous_time_string = previous_time.getText().toString();
        after_time_string = after_time.getText().toString();
        if(!shopCode.equals("")&&shopCode!=null){
            if(shopCode.equals("1")){
                return;
            }else {
                loadShopRecords();
            }

        }else {
            loadRecords();
        }
    }

    /**
     * Handles only the header clicks that initLayout registered. Other view ids fall through and
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.im_right:
                // The search screen gets the same name and code lists. Its result comes back to
                // onActivityResult under SEARCH_RETURN.
                Intent intent = new Intent(this,BillStorageSearch.class);
                intent.putStringArrayListExtra("name",shopNames);
                intent.putStringArrayListExtra("code",shopCodes);
                startActivityForResult(intent,SEARCH_RETURN);
                break;
        }
    }

    public void addListener() {
        // Set once in onCreate. It stays valid across reloads because it reads rows from whichever
        // adapter is attached at click time.
        bill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BillStorageActivity.this, BillStorageDataActivity.class);
                // The row is read from the shown adapter, as the field lists may already be the
                // fresh, empty list of a pending reload. RecordId and DocumentStatus must be
                // present in every record, or toString() throws.
                HashMap<String, Object> row = (HashMap<String, Object>) parent.getItemAtPosition(position);
                intent.putExtra("RecordId", row.get("RecordId").toString());
                intent.putExtra("DocumentStatus", row.get("DocumentStatus").toString());
                // The detail screen gets the same type, so it can interpret RecordId against the
                // matching endpoint family.
                intent.putExtra("type", type);
                // Only type 4 records store InHouse and OutHouse, so only type 4 forwards them.
                if(type==4){
                    intent.putExtra("InHouse", row.get("InHouse").toString());
                    intent.putExtra("OutHouse", row.get("OutHouse").toString());
                }
                startActivity(intent);
            }
        });
    }

}
