/*
 * Lets the user pick branches from a list loaded from the server and send one delivery request for
 * the ids that came with the launching intent. fetchData fills lists on a background thread and
 * posts message 1. The handler then drops the first entry and attaches the adapter. Row taps and
 * the select-all image keep stateCheckedMap, mCheckedData and the adapter's view in step. The
 * submit button joins the chosen ShopCodes and posts them on another thread; message 2 shows the
 * reply's tip, clears the selection and closes the screen.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.WaterCardDeliverAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigDeliverActivity extends BaseysAbstractActivity implements View.OnClickListener
{
    public HeaderysTitleLayout titleLayout;

    public MyListView deliverlist;

    public Button deliverbt;

    public ImageView listimage;

    public WaterCardDeliverAdapter watercarddeliveradapter;

    /**
     * Branch rows built from the server reply, one map per entry with the five copied keys; rows
     * are read by position everywhere below.
     */
    private ArrayList<HashMap<String,Object>> lists = new ArrayList<HashMap<String,Object>>();

    /**
     * Selected rows, holding the same map objects as lists; remove relies on HashMap equality, so
     * of two identical rows only the first match is removed.
     */
    private ArrayList<HashMap<String,Object>> mCheckedData = new ArrayList<HashMap<String,Object>>();

    /**
     * Position to checked flag, handed to the adapter's constructor so the adapter reads the same
     * instance this class updates.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();

    /**
     * True means the next tap on the select-all image checks every row; false means it unchecks
     * them.
     */
    private boolean isSelectedAll = true;

    /**
     * Ids from the intent joined with commas, sent as "Selected".
     */
    private String getpsids;

    private String getkeyword;

    private String getTips;

    /**
     * Written by the loading thread, before lists is filled.
     */
    private JSONArray jsonAry;

    private ArrayList<String> getpsid = new ArrayList<String>();

    @Override protected void setLayoutView()
    {
        setContentView(R.layout.config_water_deliver);
    }

    @Override protected void findViews()
    {
        titleLayout = (HeaderysTitleLayout)findViewById(R.id.title_bar_water_deliver);

        deliverlist = (MyListView)findViewById(R.id.water_deliver_list);

        deliverbt = (Button)findViewById(R.id.water_deliver_bt);

        listimage = (ImageView)findViewById(R.id.delver_list_image);

        deliverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateCheckBoxStatus(view, position);
            }
        });

        Intent intent = getIntent();
        getkeyword = intent.getStringExtra("keyword");

        // Precondition: the intent must carry a "psid" string list, because the loop below calls
        // size() on it.
        getpsid = intent.getStringArrayListExtra("psid");
        System.out.println(getpsid);

        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < getpsid.size(); i++) {
            idBuilder.append(getpsid.get(i)).append(",");
        }
        // The trailing comma is cut off: ["3","7"] builds "3,7," and becomes "3,7"; an empty list
        // gives "".
        getpsids = idBuilder.length() < 1 ? "" : idBuilder.toString().substring(0, idBuilder.toString().length() - 1);
    }

    @Override protected void setupViews(Bundle savedInstanceState)
    {
        titleLayout.setTitle("派送");
        titleLayout.setTitleGravity(Gravity.CENTER);

        // Touches only rows already in lists; with none loaded yet the loop does nothing.
        setStateCheckedMap(false);
    }

    @Override protected void setListener()
    {
        titleLayout.setHeaderOnClickListener(this);
        deliverbt.setOnClickListener(this);
        listimage.setOnClickListener(this);
    }

    @Override protected void fetchData()
    {
        // The request runs off the main thread; lists is only handed to the adapter after message
        // 1 reaches the handler.
        new Thread(new Runnable() {
            @Override public void run() {

                try {
                    HashMap<String,String> remap = new HashMap<String,String>();
                    String result = HttpUtils
                            .submitPostData("https://branch-admin.example/PC/UserMgt/LoadBranchList", Constant.getMyBase, remap,
                                    "utf-8");

                    System.out.println(result);

                    JSONObject jobj = new JSONObject(result);

                    // A reply without "Data", or an entry missing any key read below, throws, so
                    // the catch runs and message 1 is never sent.
                    jsonAry = jobj.getJSONArray("Data");

                    for (int i = 0; i < jsonAry.length(); i++) {
                        HashMap<String,Object> map = new HashMap<String,Object>();
                        JSONObject jobj2 = jsonAry.getJSONObject(i);

                        map.put("RandomCode", jobj2.get("RandomCode"));
                        map.put("Name", jobj2.get("Name"));
                        map.put("SysOrgType", jobj2.get("SysOrgType"));
                        map.put("ShopCode", jobj2.get("ShopCode"));
                        map.put("IndustryType", jobj2.get("IndustryType"));

                        lists.add(map);

                    }


                    Message msg1 = Message.obtain();

                    msg1.what = 1;

                    handler.sendMessage(msg1);


                } catch (Exception e) {

                    e.printStackTrace();

                }


            }
        }).start();

    }

    /**
     * Expects the tapped row's tag to be the adapter's ViewHolder; the toggled checkbox state is
     * stored before the row is added to or removed from mCheckedData.
     */
    private void updateCheckBoxStatus(View view, int position)
    {
        WaterCardDeliverAdapter.ViewHolder mHolder = (WaterCardDeliverAdapter.ViewHolder)view.getTag();
        mHolder.choiceno.toggle();
        stateCheckedMap.put(position, mHolder.choiceno.isChecked());
        if (mHolder.choiceno.isChecked()) {
            mCheckedData.add(lists.get(position));
        } else {
            mCheckedData.remove(lists.get(position));
        }
        watercarddeliveradapter.notifyDataSetChanged();
    }

    /**
     * Before message 1 has created the adapter this returns at once, so taps on the image are
     * ignored until the list shows.
     */
    private void selectAll()
    {
        if (watercarddeliveradapter == null) {
            return;
        }
        mCheckedData.clear();
        // Rows show their checkboxes from the first select-all tap on.
        watercarddeliveradapter.setShowCheckBox(true);
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;

            listimage.setImageResource(R.mipmap.choice_yes_red);

            // mCheckedData was cleared above, so after select-all it holds each row once.
            mCheckedData.addAll(lists);
        } else {
            setStateCheckedMap(false);
            isSelectedAll = true;

            listimage.setImageResource(R.mipmap.choice_no_kong);
        }
        watercarddeliveradapter.notifyDataSetChanged();

    }

    /**
     * Only indices 0 to lists.size()-1 are set; older entries for higher positions stay as they
     * were.
     */
    private void setStateCheckedMap(boolean flag)
    {
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, flag);
            deliverlist.setItemChecked(i, flag);
        }
    }

    /**
     * Puts the selection back to its starting state: nothing checked, and the image set so the
     * next tap selects all.
     */
    private void cancel()
    {
        isSelectedAll = true;
        mCheckedData.clear();
        setStateCheckedMap(false);

        listimage.setImageResource(R.mipmap.choice_no_kong);

        watercarddeliveradapter.notifyDataSetChanged();

    }

    @Override public void onClick(View v)
    {
        switch (v.getId()) {

            case R.id.delver_list_image:

                selectAll();

                break;

            case R.id.water_deliver_bt :

               // With nothing chosen no request is sent and the screen stays open.
               if(0 == mCheckedData.size())
               {
                   Toast.makeText(this,"请选择门店",Toast.LENGTH_SHORT).show();
               }
               else
               {
                   ArrayList<String> shopCodes = new ArrayList<String>();

                   for (int i = 0; i < mCheckedData.size(); i++) {
                       // Each ShopCode is joined with commas: rows with "S1" and "S2" give
                       // "S1,S2".
                       shopCodes.add(mCheckedData.get(i).get("ShopCode").toString());
                   }
                   final StringBuilder builder = new StringBuilder();

                   for(int j=0;j<shopCodes.size();j++)
                   {
                       builder.append(shopCodes.get(j)).append(",");
                   }

                   final String joinedShopCodes = builder.length()<1 ? "":builder.toString().substring(0, builder.toString().length() - 1);

                    new Thread(new Runnable() {
                        @Override public void run() {
                            try {

                                HashMap<String, String> remap = new HashMap<String, String>();

                                remap.put("Selected",getpsids);
                                remap.put("BrachList",joinedShopCodes);
                                // getkeyword comes from the "keyword" extra.
                                remap.put("KeyWord",getkeyword);

                                String result = HttpUtils
                                        .submitPostData("https://branch-admin.example/PC/Homes/DeliveryBranchEvent", Constant.getMyBase,
                                                remap, "utf-8");

                                System.out.println(result);

                                JSONObject jobj = new JSONObject(result);

                                // A reply without "Tips" throws, so the catch below replaces it
                                // with the failure text.
                                getTips = jobj.getString("Tips");

                                Message msg1 = Message.obtain();

                                msg1.what = 2;

                                handler.sendMessage(msg1);

                            } catch (Exception e) {

                                e.printStackTrace();

                                // A failed request or an unreadable reply is shown as a failed delivery.
                                getTips = "派送失败";

                                handler.sendEmptyMessage(2);

                            }

                        }
                    }).start();

               }
                break;

            // Back image in the title bar closes the screen.
            case R.id.left_image_one_nclick:
                finish();

                break;


        }
    }

    /**
     * Created as a field on the main thread, so both messages run there and can touch the views
     * and the adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            if (msg.what == 1) {

                // The first entry returned (if any) is removed before display, so positions in
                // stateCheckedMap and mCheckedData refer to the trimmed list.
                if (!lists.isEmpty()) {
                    lists.remove(lists.get(0));
                }

                // This is the only place the adapter is created; selectAll checks for null because
                // of that.
                watercarddeliveradapter = new WaterCardDeliverAdapter(lists, getApplicationContext(), stateCheckedMap);

                deliverlist.setAdapter(watercarddeliveradapter);
            }
            // After the server's tip (or the failure text) is shown, the selection is reset and the
            // screen closes.
            if(msg.what == 2){

                Toast.makeText(ConfigDeliverActivity.this,getTips,Toast.LENGTH_SHORT).show();

                cancel();

                finish();

            }
            return false;
        }
    });

}
