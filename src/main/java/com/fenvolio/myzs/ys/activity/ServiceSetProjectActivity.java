/*
 * Shows a paged, searchable list of service items from a remote service and lets the user edit,
 * batch-select, assign and un-rebate them. Each reload resets pageIndex and lists, then fetchData
 * posts the search text, shop code and status filter from a worker thread. The rows come back to
 * the main-thread handler as message 1, which appends them to lists and rebuilds the adapter. Edit
 * mode keeps two selection structures in step: stateCheckedMap (list position to checked) drives
 * the adapter's checkboxes, while mCheckedData holds the checked row maps that deliver and the
 * rebate call read their UniqCode values from.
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
import com.fenvolio.myzs.adapter.ServiceSetProjectAdapter;
import com.fenvolio.myzs.mylist.XListView;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSetProjectActivity extends BaseysAbstractActivity implements View.OnClickListener, XListView.IXListViewListener {
    public HeaderysTitleLayout titleLayout;
    public EditText projectedit;
    public TextView projectyes, projectno;
    public TextView projecteditall, projectedittv, projectallottv, projectallotrecordtv;
    public ImageView projectchoiceimg;
    public RelativeLayout projecteditbottom;
    private XListView projectlist;
    public ServiceSetProjectAdapter servicesetprojectadapter;
    /**
     * Rows shown by the adapter, one map per item with the 18 keys copied in fetchData; click
     * positions minus one index into it, and it grows by one page per accepted load.
     */
    private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
    /**
     * Checked row maps in the order they were checked; it is cleared on every new search,
     * select-all, inverse and cancel.
     */
    private ArrayList<HashMap<String, Object>> mCheckedData = new ArrayList<HashMap<String, Object>>();
    /**
     * Checked flag per position in lists, shared with the adapter; positions never written read as
     * false, so rows appended by a later page start unchecked.
     */
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    private Handler mHandler;
    /**
     * isSelectedAll means the next select-all press checks every row; isedit true means row clicks
     * open the item editor, false means they toggle checkboxes.
     */
    private boolean isSelectedAll = true, isedit = true;
    /**
     * tips holds the last list response's "Tips" and gates onLoadMore; getTips and getissuccess
     * come from the rebate call; uniqcodestr is the quoted code list that call sends.
     */
    private String tips, getTips, getedit, getissuccess, uniqcodestr;
    private int pageIndex = 1, pageSize = 10;
    /**
     * Incremented by every fetchData; the handler accepts only the response whose number still
     * matches, so responses from earlier fetches that arrive late are dropped.
     */
    private int loadCount;
    private PopupWindowList popwindows;
    public String getshopcode, getshopname;
    public int isStatus = 1;//按状态过滤，作为Status参数提交  0 或 1
    /**
     * Request code shared by the add and edit launches; onActivityResult reloads the list for it
     * only when result data comes back.
     */
    private final static int SERVICE_SET_PROJECT_ADD = 100;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_service_project);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) this.findViewById(R.id.title_bar_service_project);
        projectedit = (EditText) findViewById(R.id.service_project_edit);
        projectyes = (TextView) findViewById(R.id.service_project_yes);
        projectno = (TextView) findViewById(R.id.service_project_no);
        projectlist = (XListView) findViewById(R.id.service_project_list);
        projecteditall = (TextView) findViewById(R.id.service_project_edit_all);
        projectchoiceimg = (ImageView) findViewById(R.id.service_project_choice_img);
        projectedittv = (TextView) findViewById(R.id.service_project_edit_tv);
        projectallottv = (TextView) findViewById(R.id.service_project_allot_tv);
        projectallotrecordtv = (TextView) findViewById(R.id.service_project_allotrecord_tv);
        projecteditbottom = (RelativeLayout) findViewById(R.id.service_project_edit_bottom);

        // Enables the pull-up load-more footer; pull gestures reach onRefresh and onLoadMore
        // through this activity.
        projectlist.setPullLoadEnable(true);
        projectlist.setXListViewListener(this);
        mHandler = new Handler();

        //点击当前选择项目编辑
        projectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                if (!isedit) {
                    // position - 1 maps the clicked list position onto an index in lists, so the
                    // first row of lists is at click position 1.
                    updateCheckBoxStatus(view, position - 1);
                } else {
                    // Only roles 1 and 3 open the editor; every field of the clicked row is passed
                    // as text, with addtype "2" marking an edit rather than the "1" used by the
                    // add icon.
                    if (Constant.getOtRt == 1 || Constant.getOtRt == 3) {
                        Intent it = new Intent(ServiceSetProjectActivity.this, ServiceSetProjectAddActivity.class);
                        it.putExtra("addtype", "2");
                        it.putExtra("shopcode", lists.get(position - 1).get("ShopCode").toString());
                        it.putExtra("uniqcode", lists.get(position - 1).get("UniqCode").toString());
                        it.putExtra("serimgpath", lists.get(position - 1).get("SerImgPath").toString());
                        it.putExtra("serelement", lists.get(position - 1).get("SerElement").toString());
                        it.putExtra("saleprice", lists.get(position - 1).get("SalePrice").toString());
                        it.putExtra("memberprice", lists.get(position - 1).get("MemberPrice").toString());
                        it.putExtra("costprice", lists.get(position - 1).get("CostPrice").toString());
                        it.putExtra("categorycode", lists.get(position - 1).get("CategoryCode").toString());
                        it.putExtra("categoryname", lists.get(position - 1).get("CategoryName").toString());
                        it.putExtra("shortcode", lists.get(position - 1).get("ShortCode").toString());
                        it.putExtra("cycledays", lists.get(position - 1).get("CycleDays").toString());
                        it.putExtra("visitdays", lists.get(position - 1).get("VisitDays").toString());
                        it.putExtra("tdepartmentid", lists.get(position - 1).get("TDepartmentID").toString());
                        it.putExtra("depname", lists.get(position - 1).get("DepName").toString());
                        it.putExtra("tworkstages", lists.get(position - 1).get("TWorkStages").toString());
                        it.putExtra("isrebate", lists.get(position - 1).get("IsRebate").toString());
                        it.putExtra("status", lists.get(position - 1).get("Status").toString());
                        it.putExtra("ishot", lists.get(position - 1).get("IsHot").toString());
                        startActivityForResult(it, SERVICE_SET_PROJECT_ADD);
                    }
                }
            }
        });
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        titleLayout.setTitle("服务项目");
        // Role 1 gets the shop picker title, the add icon and the bottom edit bar; role 3 gets
        // only the add icon; any other role gets neither.
        if (Constant.getOtRt == 1) {
            titleLayout.titleText();
            titleLayout.setRightIconOne(R.mipmap.addimg);
            titleLayout.setsmallmTitle("总店");
            projecteditbottom.setVisibility(View.VISIBLE);
            Constant.IsDisplay = "1";
        } else if (Constant.getOtRt == 3) {
            titleLayout.setRightIconOne(R.mipmap.addimg);
            projecteditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        } else {
            projecteditbottom.setVisibility(View.GONE);
            titleLayout.titleTextG();
        }
        titleLayout.setTitleGravity(Gravity.CENTER);
        // Runs before any rows are loaded, so it clears nothing unless lists already holds rows.
        setStateCheckedMap(false);
    }

    @Override
    protected void setListener() {
        titleLayout.setHeaderOnClickListener(this);
        projectyes.setOnClickListener(this);
        projectno.setOnClickListener(this);
        projecteditall.setOnClickListener(this);
        projectedittv.setOnClickListener(this);
        projectallottv.setOnClickListener(this);
        projectallotrecordtv.setOnClickListener(this);

        projectedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change restarts at page 1 and drops the current selection, so a
                // search never mixes with rows or checks from the previous query.
                pageIndex = 1;
                getedit = projectedit.getText().toString();
                mCheckedData.clear();
                setStateCheckedMap(false);
                lists.clear();
                if (servicesetprojectadapter != null) {
                    servicesetprojectadapter.notifyDataSetChanged();
                }
                // One fetch per keystroke; the loadCount check in the handler keeps only the
                // response for the latest text.
                fetchData();
            }
        });
    }

    @Override
    protected void fetchData() {
        // Read on the main thread before the worker starts, so each thread carries its own load
        // number into msg.arg1.
        final int load = ++loadCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    String gpageIndex = String.valueOf(pageIndex);
                    String gpageSize = String.valueOf(pageSize);
                    params.put("pageCurrent", gpageIndex);
                    params.put("pageSize", gpageSize);
                    // The search text is sent only when non-empty; without it the server gets no
                    // WhereSql filter.
                    if (StringUtils.isNotEmpty(getedit)) {
                        params.put("WhereSql", getedit);
                    }
                    // The shop picked in the popup wins; when it is empty, as after choosing the
                    // first popup entry, the global shop code is used, and when both are empty no
                    // ShopCode is sent.
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    } else {
                        if (StringUtils.isNotEmpty(Constant.ShopCode)) {
                            params.put("ShopCode", Constant.ShopCode);
                        }
                    }

                    if (isStatus == 0) {
                        params.put("Status", "0");
                    } else {
                        params.put("Status", "1");
                    }

                    // Blocking network call, which is why fetchData runs it on its own thread; any
                    // failure in the call or the JSON parse is caught below and no message is
                    // sent, so the list stays as it was.
                    String reData = HttpUtils.submitPostData("https://service.example/PC/SerElement/LoadSerElement", Constant.getMyBase,
                            params, "utf-8");
                    System.out.println(reData);
                    JSONObject jsonRegData = new JSONObject(reData);
                    // "Tips" is kept for onLoadMore, which asks for another page only while it
                    // equals "no", ignoring case.
                    tips = jsonRegData.getString("Tips");
                    JSONArray jsonListLow = jsonRegData.getJSONArray("Data");
                    // Rows are handed to the main thread, so the list the adapter shows never changes under it.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < jsonListLow.length(); i++) {
                        JSONObject jsonObjectLow = jsonListLow.getJSONObject(i);
                        HashMap<String, Object> maps = new HashMap<String, Object>();
                        maps.put("ShopCode", jsonObjectLow.get("ShopCode"));
                        maps.put("UniqCode", jsonObjectLow.get("UniqCode"));
                        maps.put("SerImgPath", jsonObjectLow.get("SerImgPath"));
                        maps.put("SerElement", jsonObjectLow.get("SerElement"));
                        maps.put("SalePrice", jsonObjectLow.get("SalePrice"));
                        maps.put("MemberPrice", jsonObjectLow.get("MemberPrice"));
                        maps.put("CostPrice", jsonObjectLow.get("CostPrice"));
                        maps.put("CategoryCode", jsonObjectLow.get("CategoryCode"));
                        maps.put("CategoryName", jsonObjectLow.get("CategoryName"));
                        maps.put("ShortCode", jsonObjectLow.get("ShortCode"));
                        maps.put("CycleDays", jsonObjectLow.get("CycleDays"));
                        maps.put("VisitDays", jsonObjectLow.get("VisitDays"));
                        maps.put("TDepartmentID", jsonObjectLow.get("TDepartmentID"));
                        maps.put("DepName", jsonObjectLow.get("DepName"));
                        maps.put("TWorkStages", jsonObjectLow.get("TWorkStages"));
                        maps.put("IsRebate", jsonObjectLow.get("IsRebate"));
                        maps.put("Status", jsonObjectLow.get("Status"));
                        maps.put("IsHot", jsonObjectLow.get("IsHot"));
                        rows.add(maps);
                    }

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = rows;
                    // arg1 carries this fetch's load number so the handler can tell whether a
                    // newer fetch has started since.
                    msg.arg1 = load;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SERVICE_SET_PROJECT_ADD:
                if (data != null) {
                    pageIndex = 1; // the refetch starts again at page 1
                    lists.clear();
                    if (servicesetprojectadapter != null) {
                        servicesetprojectadapter.notifyDataSetChanged();
                    }
                    fetchData();
                }
                break;
        }
    }

    /**
     * Runs on the main thread; message 1 appends a page of rows and message 2 reports the rebate
     * call's result.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 != loadCount) {
                        break; // a later load replaced this one
                    }
                    // Appends rather than replaces, so callers that want a fresh list must clear
                    // lists and reset pageIndex before fetching, as every reload path here does.
                    lists.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                    // A new adapter is built on every accepted page, and it shares lists and
                    // stateCheckedMap by reference with this activity.
                    servicesetprojectadapter = new ServiceSetProjectAdapter(lists, getApplicationContext(),stateCheckedMap);
                    projectlist.setAdapter(servicesetprojectadapter);
                    if (pageIndex != 1) {
                        // Scrolls back near the end of the earlier rows: after page 2 lists holds
                        // 20 rows, so the view jumps to position 12 instead of the top.
                        projectlist.setSelection(servicesetprojectadapter.getCount() - 8);
                    }
                    break;
                case 2:
                    // The toast shows only when IsSuccess is the string "true"; nothing is shown
                    // for any other value.
                    if (getissuccess.equals("true")) {
                        Toast.makeText(ServiceSetProjectActivity.this, getTips, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;

        }
    });

    //控制多选框选择
    private void updateCheckBoxStatus(View view, int position) {
        // The row view's tag is the adapter's holder, so toggling its checkbox flips the visible
        // box directly.
        ServiceSetProjectAdapter.ViewHolder vh = (ServiceSetProjectAdapter.ViewHolder) view.getTag();
        vh.choiceno.toggle();
        // The position is already the lists index, so the map, the adapter and mCheckedData all
        // refer to the same row.
        stateCheckedMap.put(position, vh.choiceno.isChecked());
        if (vh.choiceno.isChecked()) {
            mCheckedData.add(lists.get(position));
        } else {
            // Removes by map equality, taking out the first entry in mCheckedData whose keys and
            // values match the row.
            mCheckedData.remove(lists.get(position));
        }
        servicesetprojectadapter.notifyDataSetChanged();
    }

    //选择全部时按钮
    private void selectAll() {
        // Does nothing until the first page has built an adapter.
        if (servicesetprojectadapter == null) {
            return;
        }
        // Each press also switches on checkbox mode and row toggling, even when edit mode was off.
        mCheckedData.clear();
        servicesetprojectadapter.setShowCheckBox(true);
        isedit = false;
        // Alternates: the first press checks every loaded row and fills mCheckedData with all of
        // lists, the second unchecks all and leaves mCheckedData empty.
        if (isSelectedAll) {
            setStateCheckedMap(true);
            isSelectedAll = false;
            projectchoiceimg.setImageResource(R.mipmap.choice_yes_red);
            mCheckedData.addAll(lists);
        } else {
            setStateCheckedMap(false);
            projectchoiceimg.setImageResource(R.mipmap.choice_no_kong);
            isSelectedAll = true;
        }
        servicesetprojectadapter.notifyDataSetChanged();
    }

    //反选按钮
    private void inverse() {
        // Rebuilds mCheckedData from scratch; after the loop it holds exactly the rows that were
        // unchecked before.
        mCheckedData.clear();
        for (int i = 0; i < lists.size(); i++) {
            if (stateCheckedMap.get(i)) {
                stateCheckedMap.put(i, false);
            } else {
                stateCheckedMap.put(i, true);
                mCheckedData.add(lists.get(i));
            }
            // Keeps the ListView's own checked state in step with stateCheckedMap.
            projectlist.setItemChecked(i, stateCheckedMap.get(i));
        }
        servicesetprojectadapter.notifyDataSetChanged();
    }

    //取消按钮
    private void cancel() {
        // Resets selection and hides checkboxes, but leaves isedit untouched; callers that leave
        // edit mode set it themselves.
        if (servicesetprojectadapter == null) {
            return;
        }
        isSelectedAll = true;
        mCheckedData.clear();
        setStateCheckedMap(false);
        projectchoiceimg.setImageResource(R.mipmap.choice_no_kong);
        servicesetprojectadapter.setShowCheckBox(false);
        servicesetprojectadapter.notifyDataSetChanged();
    }

    //设置多选框选中或不选中
    private void setStateCheckedMap(boolean checked) {
        // Covers only the rows currently in lists; positions beyond its size keep whatever value
        // they had.
        for (int i = 0; i < lists.size(); i++) {
            stateCheckedMap.put(i, checked);
            projectlist.setItemChecked(i, checked);
        }
    }

    //背景及文字颜色
    public void setColors(View view, int backgroundResId, TextView text, int textColorResId) {
        view.setBackgroundDrawable(getBaseContext().getResources().getDrawable(backgroundResId));
        text.setTextColor(getResources().getColor(textColorResId));
    }

    /**
     * 分配服务项目
     */
    private void deliver() {
        // An empty selection stops here with a message, so the next screen always gets at least
        // one code.
        if (mCheckedData.size() == 0) {
            Toast.makeText(ServiceSetProjectActivity.this, "您还没有选中任何服务项目!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Collects the UniqCode of each checked row, in check order, as the list handed to the
        // assign screen.
        ArrayList<String> codes = new ArrayList<String>();
        for (int i = 0; i < mCheckedData.size(); i++) {
            codes.add(mCheckedData.get(i).get("UniqCode").toString());
        }
        Intent it = new Intent(ServiceSetProjectActivity.this, ConfigDeliverActivity.class);
        it.putStringArrayListExtra("psid", codes);
        it.putExtra("keyword", "服务");
        startActivity(it);
    }

    private void onLoad() {
        // Stops both the refresh header and the load-more footer, whichever is running, right
        // after the fetch starts rather than when its data arrives.
        projectlist.stopRefresh();
        projectlist.stopLoadMore();
        projectlist.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The reload runs 2000 ms after the pull, on the main thread, so lists and pageIndex are
        // changed on the same thread the handler uses.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pull-down refresh reloads page 1 with the current search text but keeps
                // stateCheckedMap and mCheckedData as they were.
                pageIndex = 1;
                getedit = projectedit.getText().toString();
                lists.clear();
                if (servicesetprojectadapter != null) {
                    servicesetprojectadapter.notifyDataSetChanged();
                }
                fetchData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number advances before the check below decides whether to fetch it.
                pageIndex += 1;
                // The next page is fetched only while the last response said "no"; any other Tips
                // value means every row is loaded.
                if ("no".equalsIgnoreCase(tips)) {
                    fetchData();
                    onLoad();
                } else {
                    Toast.makeText(ServiceSetProjectActivity.this, "已加载全部", Toast.LENGTH_SHORT).show();
                    onLoad();
                }
            }
        }, 2000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add icon opens the editor with addtype "1"; a result from it reloads the list
            // through onActivityResult.
            case R.id.right_image_one:
                Intent it = new Intent(ServiceSetProjectActivity.this, ServiceSetProjectAddActivity.class);
                it.putExtra("addtype", "1");
                startActivityForResult(it, SERVICE_SET_PROJECT_ADD);
                break;
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.service_project_edit_all:
                selectAll();
                break;
            case R.id.service_project_edit_tv:
                // Before the first page builds an adapter there is nothing to switch into checkbox
                // mode.
                if (servicesetprojectadapter == null) {
                    break;
                }
                // Toggles edit mode: the first press shows checkboxes, the second clears all
                // checks through cancel and restores row clicks that open the editor.
                if (isedit) {
                    servicesetprojectadapter.setShowCheckBox(true);
                    servicesetprojectadapter.notifyDataSetChanged();
                    isedit = false;
                } else {
                    cancel();
                    isedit = true;
                }
                break;
            case R.id.service_project_allot_tv:
                deliver();
                break;
            case R.id.service_project_allotrecord_tv:
                // Builds a quoted, comma-separated list of the checked UniqCodes, e.g. codes A1
                // and B2 give 'A1','B2' once the trailing comma is cut off.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < mCheckedData.size(); i++) {
                    builder.append("'" + mCheckedData.get(i).get("UniqCode").toString() + "'");
                    builder.append(",");
                }
                // With nothing checked the builder stays empty and an empty string is sent.
                if (builder.length() < 1) {
                    uniqcodestr = "";
                } else {
                    uniqcodestr = builder.toString().substring(0, builder.toString().length() - 1);
                }

                // The server call runs off the main thread; its result reaches the handler as
                // message 2, and a failure only prints the stack trace.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("UniqCodeStr", uniqcodestr);
                            // Type is sent as "1" on every call from this screen.
                            params.put("Type", "1");

                            String reData = HttpUtils.submitPostData("https://service.example/PC/SerElement/CancelRebate", Constant.getMyBase,
                                    params, "utf-8");
                            System.out.println(reData);
                            JSONObject jsonRegData = new JSONObject(reData);
                            getTips = jsonRegData.getString("Tips");
                            getissuccess = jsonRegData.getString("IsSuccess");

                            Message msg = Message.obtain();
                            msg.what = 2;
                            handler.sendMessage(msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).start();
                break;
            // Switches the filter to status 1 and reloads from page 1; cancel clears the selection
            // only once an adapter exists.
            case R.id.service_project_yes:
                isStatus = 1;
                pageIndex = 1;
                lists.clear();

                if (servicesetprojectadapter != null) {
                    servicesetprojectadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                // The active filter button gets the blue background with white text and the other
                // one the plain style; the status 0 button below swaps them.
                setColors(projectyes, R.drawable.shape_textview_blue, projectyes, R.color.white);
                setColors(projectno, R.drawable.shape_textview_witch, projectno, R.color.text_graytwo);
                break;
            case R.id.service_project_no:
                isStatus = 0;
                pageIndex = 1;
                lists.clear();

                if (servicesetprojectadapter != null) {
                    servicesetprojectadapter.notifyDataSetChanged();
                    cancel();
                }
                fetchData();
                setColors(projectyes, R.drawable.shape_textview_witch, projectyes, R.color.text_graytwo);
                setColors(projectno, R.drawable.shape_textview_blue, projectno, R.color.white);
                break;
            case R.id.tv_small:
                // A new popup is built on each tap of the shop title, and its item listener
                // reloads the list for the chosen shop.
                popwindows = new PopupWindowList(this);
                popwindows.showPopupWindow(titleLayout);
                popwindows.poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The first popup entry clears the picked shop so fetchData falls back to
                        // the global shop code, and sets IsDisplay to "1"; any other entry sets
                        // its own shop code and IsDisplay "0".
                        if (position == 0) {  //分公司选择 总店
                            getshopcode = "";
                            Constant.IsDisplay = "1";
                        } else {
                            getshopcode = popwindows.list.get(position).get("ShopCode").toString();
                            Constant.IsDisplay = "0";
                        }
                        getshopname = popwindows.list.get(position).get("Name").toString();
                        titleLayout.setsmallmTitle(getshopname);
                        // Changing shop drops the selection and leaves edit mode before the list
                        // reloads from page 1.
                        cancel();
                        isedit = true;
                        pageIndex = 1; // the refetch starts again at page 1
                        lists.clear();
                        if (servicesetprojectadapter != null) {
                            servicesetprojectadapter.notifyDataSetChanged();
                        }
                        fetchData();
                        popwindows.dismiss();
                    }
                });
                break;
        }
    }
}
