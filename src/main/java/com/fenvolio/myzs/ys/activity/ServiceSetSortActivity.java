/*
 * Shows a shop's service categories in a grid, loaded from a remote endpoint filtered by the
 * search box text and a shop code, and lets the user check categories and pass their codes on to a
 * delivery screen. fetchData parses the reply on a worker thread and posts the rows to the
 * main-thread handler, which appends them to lists and builds a new adapter over the shared lists
 * and stateCheckedMap. Typing, picking a shop in the popup and returning with data from the
 * add/edit screen each clear lists before fetching again. The isedit flag decides whether a grid
 * tap toggles a checkbox or opens the edit screen, and isSelectedAll decides whether the
 * select-all control checks or unchecks every row.
 */
package com.fenvolio.myzs.ys.activity;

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
import com.fenvolio.myzs.adapter.ServiceSetSortAdapter;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSetSortActivity extends BaseysAbstractActivity implements View.OnClickListener {
    /**
     * Request code for both the add and the edit launch; onActivityResult reloads for this code
     * only when an Intent comes back.
     */
    private static final int SERVICE_SET_SORT_ADD = 100;
    public TextView sortsetnormal, sortsetProhibit, sortedittv, sortdelivertv, sortfytv;
    public String getshopcode, getshopname;
    private String getedit;
    public RelativeLayout sorteditall, setsorteditbottom;
    public EditText sortmealedit;
    public ServiceSetSortAdapter servicesetsortadapter;
    private PopupWindowList popwindows;
    private GridView sortgridlist;
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>(); // 用来存放被选中的条目
    /**
     * Position-to-checked map handed to every adapter built in handleMessage; keys are indexes
     * into lists, so they must be reset while lists still holds the rows they refer to.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    /**
     * True means the next select-all press checks every row; false means it unchecks them.
     */
    private boolean isSelectedAll = true;
    /**
     * True while grid taps open the edit screen; false while checkboxes are shown and taps toggle
     * them.
     */
    private boolean isedit = true;
    /**
     * Counts fetches started; handleMessage compares it with each reply to drop replies from
     * requests that a later one replaced.
     */
    private int loadCount;
    public ImageView sortsortchoiceimg;
    public HeaderysTitleLayout titleLayout;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_service_sort);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_service_sort);
        sortgridlist = (GridView) findViewById(R.id.service_sort_gridview);
        sortmealedit = (EditText) findViewById(R.id.service_sort_meal_edit);
        sortsetnormal = (TextView) findViewById(R.id.service_sort_set_normal);
        sortsetProhibit = (TextView) findViewById(R.id.service_sort_set_Prohibit);
        sortedittv = (TextView) findViewById(R.id.service_sort_edit_tv);
        sortdelivertv = (TextView) findViewById(R.id.service_sort_deliver_tv);
        sortfytv = (TextView) findViewById(R.id.service_sort_fy_tv);
        sorteditall = (RelativeLayout) findViewById(R.id.service_sort_edit_all);
        sortsortchoiceimg = (ImageView) findViewById(R.id.service_sort_choice_img);
        setsorteditbottom = (RelativeLayout) findViewById(R.id.service_sort_edit_bottom);
        sortgridlist.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除gridview边框
        sortgridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!isedit) {
                    updateCheckBoxStatus(view, position);
                } else {
                    // Outside checkbox mode, only getOtRt 1 or 3 opens the edit screen, the same
                    // values that get the add icon in setupViews; any other value ignores the tap.
                    if (Constant.getOtRt == 1 || Constant.getOtRt == 3) {
                        Intent intent = new Intent(ServiceSetSortActivity.this, ServiceSetSortAddActivity.class);
                        intent.putExtra("cardid", lists.get(position).get("SerCategoryCode").toString());
                        intent.putExtra("cardshopcode", lists.get(position).get("ShopCode").toString());
                        intent.putExtra("cardname", lists.get(position).get("CategoryName").toString());
                        intent.putExtra("tworkstages", lists.get(position).get("TWorkStages").toString());
                        intent.putExtra("addtype", "2");
                        startActivityForResult(intent, SERVICE_SET_SORT_ADD);
                    }
                }
            }
        });
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("服务分类");
        // 默认总店
        if (Constant.getOtRt == 1) {
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            setsorteditbottom.setVisibility(View.VISIBLE);
        } else if (Constant.getOtRt == 3) {
            titleLayout.setRightIconOne(R.mipmap.addimg);
            setsorteditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        } else {
            setsorteditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        setStateCheckedMap(false);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        sortsetnormal.setOnClickListener(this);
        sortsetProhibit.setOnClickListener(this);
        sortedittv.setOnClickListener(this);
        sortdelivertv.setOnClickListener(this);
        sortfytv.setOnClickListener(this);
        sorteditall.setOnClickListener(this);
        sortmealedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                getedit = sortmealedit.getText().toString();
                mCheckedData.clear();
                // The checks are reset before lists.clear because setStateCheckedMap only walks
                // positions below lists.size(); after clearing it would touch nothing.
                setStateCheckedMap(false);
                lists.clear();// 清除list
                // Every keystroke clears the grid and its checks and starts a new request. The
                // adapter exists only after a fetch has delivered message 1.
                if (servicesetsortadapter != null) {
                    servicesetsortadapter.notifyDataSetChanged(); // notify数据变化
                }
                fetchData();
            }
        });
    }

    @Override
    protected void fetchData() {
        // Runs off the main thread and posts the rows as message 1, so the grid is rebuilt on the
        // main thread. Any failure, such as a network error or a reply without "Data", is only
        // printed, no message is posted, and the grid keeps its current adapter.
        final int load = ++loadCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> submitData = new HashMap<String, String>();
                    // An empty search box leaves out SerCateName; for ShopCode the shop picked in
                    // the popup comes first, then Constant.ShopCode, and otherwise no ShopCode is
                    // sent.
                    if (StringUtils.isNotEmpty(getedit)) {
                        submitData.put("SerCateName", getedit);
                    }
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        submitData.put("ShopCode", getshopcode);
                    } else if (StringUtils.isNotEmpty(Constant.ShopCode)) {
                        submitData.put("ShopCode", Constant.ShopCode);
                    }
                    String resultStr = HttpUtils.submitPostData("https://service.example/PC/SerElement/LoadSerCategory", Constant.getMyBase, submitData, "utf-8");
                    System.out.println(resultStr);
                    JSONObject object = new JSONObject(resultStr);
                    // getJSONArray throws when Data is absent or not an array, which ends up in
                    // the catch below.
                    JSONArray aryinfo = object.getJSONArray("Data");

                    // Rows are handed to the main thread, so the list the adapter shows never changes under it.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < aryinfo.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject item = aryinfo.getJSONObject(i);
                        // JSONObject.get throws for an absent key, so one incomplete item aborts
                        // the whole fetch instead of skipping only that row.
                        map.put("Id", item.get("Id"));
                        map.put("ShopCode", item.get("ShopCode"));
                        map.put("SerCategoryCode", item.get("SerCategoryCode"));
                        map.put("CategoryName", item.get("CategoryName"));
                        map.put("TWorkStages", item.get("TWorkStages"));
                        rows.add(map);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = rows;
                    // arg1 carries this request's sequence number for the staleness check in
                    // handleMessage.
                    msg.arg1 = load;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //更新网络数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SERVICE_SET_SORT_ADD:
                // A result without an Intent leaves the grid and its checks as they were.
                if (data != null) {
                    lists.clear();// 清除list
                    if (servicesetsortadapter != null) {
                        servicesetsortadapter.notifyDataSetChanged(); // notify数据变化
                    }
                    fetchData();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and handleMessage runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Rows of a fetch that a later one replaced are dropped. Each completed fetch
                    // builds a new adapter that shares lists and stateCheckedMap by reference, so
                    // checks keyed by position carry over onto the new rows.
                    if (msg.arg1 != loadCount) {
                        break;
                    }
                    // addAll appends, so callers clear lists before fetching; otherwise the old
                    // and new rows would both be shown.
                    lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                    servicesetsortadapter = new ServiceSetSortAdapter(lists, getApplicationContext(), stateCheckedMap);
                    sortgridlist.setAdapter(servicesetsortadapter);
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    private void updateCheckBoxStatus(View view, int position) {
        // 改变CheckBox的状态
        ServiceSetSortAdapter.ViewHolder viewHolder = (ServiceSetSortAdapter.ViewHolder) view.getTag();

        viewHolder.choiceno.toggle();
        // 将CheckBox的选中状况记录下来
        stateCheckedMap.put(position, viewHolder.choiceno.isChecked());
        // 调整选定条目
        if (viewHolder.choiceno.isChecked())
            mCheckedData.add(lists.get(position));
        else
            mCheckedData.remove(lists.get(position));
        servicesetsortadapter.notifyDataSetChanged();
    }

    private void selectAll() {
        if (servicesetsortadapter == null) {
            return;
        }
        // Also enters checkbox mode. The first press checks every row and copies all of lists into
        // mCheckedData; the next press unchecks every row and leaves mCheckedData empty from the
        // clear above.
        mCheckedData.clear();
        servicesetsortadapter.setShowCheckBox(true);
        isedit = false;
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            sortsortchoiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);

        } else {
            setStateCheckedMap(false);
            sortsortchoiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }

        servicesetsortadapter.notifyDataSetChanged();
    }

    /**
     * Flips each position; SparseBooleanArray.get returns false for an unset key, so such rows
     * become checked. mCheckedData is rebuilt from just the newly checked rows: with rows 0, 1 and
     * 2 and only row 1 checked, rows 0 and 2 end up checked and in mCheckedData.
     */
    private void inverse() {
        mCheckedData.clear();
        for (int i = 0; i < lists.size(); i++) {
            if (stateCheckedMap.get(i)) {
                stateCheckedMap.put(i, false);
            } else {
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            sortgridlist.setItemChecked(i, stateCheckedMap.get(i));
        }
        servicesetsortadapter.notifyDataSetChanged();
    }

    /**
     * Leaves isedit unchanged, so callers set it afterwards. Before any list has arrived there is
     * nothing to reset.
     */
    private void cancel() {
        if (servicesetsortadapter == null) {
            return;
        }
        isSelectedAll = true;
        mCheckedData.clear();
        setStateCheckedMap(false);
        sortsortchoiceimg.setImageResource(R.mipmap.choice_no_kong);
        servicesetsortadapter.setShowCheckBox(false);
        servicesetsortadapter.notifyDataSetChanged();
    }

    /**
     * Touches only positions 0 to lists.size()-1; entries for higher positions left from a longer
     * earlier list keep their values.
     */
    private void setStateCheckedMap(boolean flag) {
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, flag);
            sortgridlist.setItemChecked(i, flag);
        }
    }

    /**
     * Sends the SerCategoryCode of each row in mCheckedData, in the order rows were added to it
     * (list order after select-all); with nothing checked it only shows a toast.
     */
    private void deliver() {
        if (mCheckedData.size() == 0) {
            Toast.makeText(this, "您还没有选中任何服务分类！", Toast.LENGTH_SHORT).show();

        } else {
            ArrayList<String> psid = new ArrayList<>();
            for (int i = 0; i < mCheckedData.size(); i++) {
                psid.add(mCheckedData.get(i).get("SerCategoryCode").toString());
            }
            Intent intent = new Intent(this, ConfigDeliverActivity.class);
            intent.putStringArrayListExtra("psid", psid);
            intent.putExtra("keyword", "服务分类");
            startActivity(intent);
        }
    }

    /**
     * 设置背景样式和文字颜色
     *
     * @param backgroundView  设置背景的控件
     * @param backgroundResId 背景资源
     * @param textView        设置文字颜色的textview
     * @param textColorResId  文字颜色资源
     */
    public void setColors(View backgroundView, int backgroundResId, TextView textView, int textColorResId) {
        // Swaps the drawable and text colour of one control; the callers use it to mark which of
        // the two toggle buttons is active.
        backgroundView.setBackgroundDrawable(getBaseContext().getResources().getDrawable(backgroundResId));
        textView.setTextColor(getResources().getColor(textColorResId));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // addtype "1" comes from here, while a grid tap sends "2" with the row's fields. Both
            // results return through SERVICE_SET_SORT_ADD.
            case R.id.right_image_one:// 新增
                Intent intent = new Intent(ServiceSetSortActivity.this, ServiceSetSortAddActivity.class);
                intent.putExtra("addtype", "1");
                startActivityForResult(intent, SERVICE_SET_SORT_ADD);
                break;
            case R.id.left_image_one_nclick:
                finish();
                break;
            // These two toggle buttons only recolour each other; neither changes the request or
            // the rows shown.
            case R.id.service_sort_set_normal:
                // sortsetnormal
                setColors(sortsetnormal, R.drawable.shape_textview_blue, sortsetnormal, R.color.white);
                setColors(sortsetProhibit, R.drawable.shape_textview_witch, sortsetProhibit, R.color.text_graytwo);
                break;
            case R.id.service_sort_set_Prohibit:
                // sortsetProhibit
                setColors(sortsetnormal, R.drawable.shape_textview_witch, sortsetnormal, R.color.text_graytwo);
                setColors(sortsetProhibit, R.drawable.shape_textview_blue, sortsetProhibit, R.color.white);
                break;
            case R.id.service_sort_edit_tv:
                // sortedittv
                if (servicesetsortadapter == null) {
                    break;
                }
                // The first press shows the checkboxes; the next press clears every check through
                // cancel and makes taps open the edit screen again.
                if (isedit) {
                    servicesetsortadapter.setShowCheckBox(true);
                    servicesetsortadapter.notifyDataSetChanged();
                    isedit = false;
                } else {
                    cancel();
                    isedit = true;
                }
                break;
            case R.id.service_sort_deliver_tv:
                // sortdelivertv
                deliver();
                break;
            // Shows a toast only; nothing is sent and the selection is unchanged.
            case R.id.service_sort_fy_tv:
                // sortfytv
                Toast.makeText(ServiceSetSortActivity.this, "参与成功", Toast.LENGTH_SHORT).show();

                break;
            case R.id.service_sort_edit_all:
                // sorteditall
                selectAll();
                break;
            case R.id.tv_small:
                // 弹出门店选择弹框
                popwindows = new PopupWindowList(this);
                popwindows.showPopupWindow(titleLayout);
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        // Position 0 stores an empty shop code instead of that row's ShopCode,
                        // while its Name is still shown as the subtitle.
                        if (position == 0) {
                            getshopcode = "";
                        } else {
                            getshopcode = popwindows.list.get(position).get("ShopCode").toString();
                        }
                        getshopname = popwindows.list.get(position).get("Name").toString();
                        titleLayout.setsmallmTitle(getshopname);
                        // cancel runs before lists.clear so that its reset of the checks still
                        // covers the positions of the old rows.
                        cancel();
                        isedit = true;
                        lists.clear();// 清除list
                        if (servicesetsortadapter != null) {
                            servicesetsortadapter.notifyDataSetChanged(); // notify数据变化
                        }
                        fetchData();
                        // The popup closes right after the fetch starts; the new rows arrive later
                        // through the handler.
                        popwindows.dismiss();
                    }
                });
                break;
        }
    }
}
