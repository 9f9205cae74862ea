/*
 * Shows a full-screen drop-down popup that lists branches loaded from the server. The constructor
 * inflates the layout, sets the window options and calls getdata. getdata posts on a worker
 * thread, appends one map per Data entry to list and sends message 1, and the handler then builds
 * the adapter over list. Tapping pop_layout dismisses the popup, and showPopupWindow toggles
 * between showing and dismissing.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.PopWindowAdapter;
import com.fenvolio.myzs.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupWindowList extends PopupWindow {
    public View conentView;
    public ListView poplistview;
    public RelativeLayout poplayout;
    /**
     * Each map holds RandomCode, Name, SysOrgType, ShopCode and IndustryType; getdata appends to
     * it without clearing it first.
     */
    public ArrayList<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
    public PopWindowAdapter  adapter;
    public Context grtcontext;
    /**
     * Bound to the looper of the thread that constructs the popup, so the adapter is set on that
     * thread and not on the worker.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                adapter=new PopWindowAdapter(grtcontext,list);
                poplistview.setAdapter(adapter);
            }
            return false;
        }
    });
    public PopupWindowList( Activity context) {
        this.grtcontext=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.config_pop_list,null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Together with the background set below, this lets a touch outside the window dismiss the
        // popup.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x66000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);
        //获取ListView
        poplistview=(ListView)conentView.findViewById(R.id.pop_list_view);
        poplayout=(RelativeLayout)conentView.findViewById(R.id.pop_layout);
        // Any tap on pop_layout closes the popup.
        poplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The request starts as soon as the popup is constructed, before it is ever shown.
        getdata();
    }
    public void getdata(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    String url = "https://app.example/PC/UserMgt/LoadBranchList";
                    // An empty parameter map is posted; on any failure the stack trace is printed,
                    // no message is sent and the list gets no adapter.
                    String result = HttpUtils.submitPostData(url, Constant.getMyBase, params, "utf-8");
                    System.out.println(result);
                    JSONObject jsonObject=new JSONObject(result);
                    JSONArray array=jsonObject.getJSONArray("Data");
                    for (int j=0;j<array.length();j++){
                        HashMap<String,Object> map=new HashMap<>();
                        JSONObject object=array.getJSONObject(j);
                        map.put("RandomCode",object.get("RandomCode"));
                        map.put("Name",object.get("Name"));
                        map.put("SysOrgType",object.get("SysOrgType"));
                        map.put("ShopCode",object.get("ShopCode"));
                        map.put("IndustryType",object.get("IndustryType"));
                        list.add(map);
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
    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {

            // The x offset is half the anchor's layout width: a 200 px width gives 100 px, while
            // MATCH_PARENT (-1) gives 0 through integer division.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }
}
