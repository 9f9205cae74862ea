/*
 * Shows a form for adding or editing a member card type, fills it from Intent extras, and sends
 * the user's actions to a remote shop service. findViews reads the extras, decides whether the
 * delete button shows and what the right title offers, and copies each non-empty value into its
 * field. Each action in onClick starts a background thread that posts a map of values with
 * HttpUtils.submitPostData and parses the JSON reply. The thread stores Tips, and for the status
 * toggle also IsSuccess, in fields and then sends a Message to handler. The handler runs on the
 * main thread, shows the tip, sets RESULT_OK and closes the screen.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is the click listener for every clickable view, so onClick tells the actions apart
 * by view id alone.
 */
public class CardTypeAddActivity extends BaseysAbstractActivity implements
        View.OnClickListener {
    /**
     * View references assigned in findViews; they hold null until it has run.
     */
    public HeaderysTitleLayout titleLayout;
    public TextView deletetv;
    public TextView preservetv;
    public ScrollView cardscroll;
    public EditText cardname;
    public EditText cardterm;
    public EditText cardmoney;
    public EditText cardgivemoney;
    public EditText cardservice;
    public EditText cardproduct;
    public RelativeLayout cardtypemore;
    public LinearLayout cardtypemorel;
    public EditText cardtypescost;
    public EditText cardtypezcost;
    public EditText cardintegral;
    public EditText cardintegraltoo;
    public EditText cardconsume;
    public EditText cardmeal;
    public EditText cardmoneytoo;
    public EditText cardstate;
    /**
     * Tracks the extra section: 1 means cardtypemorel is collapsed, 0 means it is open; each tap
     * on cardtypemore flips it.
     */
    public int more = 1;
    // Status sent when the right title button is tapped
    private int statusval;
    /**
     * Raw "addtype" extra; only the text "1" hides the delete button.
     */
    private String getaddtype;
    /**
     * Shop and record codes from the Intent; the status and delete requests send both, while the
     * save request sends only the record code, and only when it is non-empty.
     */
    private String getupshopcode;
    private String getupuniqcode;
    /**
     * Current status as text; findViews turns it into statusval and the right title.
     */
    private String getupstatus;
    /**
     * The remaining extras are used only to prefill the matching fields, and an empty or missing
     * one leaves its field untouched.
     */
    private String getupname;
    private String getupexpdatespan;
    private String getupopenamount;
    private String getupgifamount;
    private String getupservicesdiscount;
    private String getupproductdiscount;
    private String getuppaidcost;
    private String getupgivecost;
    private String getupopenintegral;
    private String getuprenewalintegral;
    private String getupconsumptionintegral;
    private String getuppackageintegral;
    private String getuprenewamount;
    private String getupremark;
    /**
     * Written by a worker thread before it sends its message and read by handler, so the toast
     * shows the reply of the request that just finished.
     */
    private String getTips;
    /**
     * Set only by the status request; handler compares it with the text "true".
     */
    private String getissuccess;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_card_type_add);
    }

    @Override
    protected void findViews() {
        titleLayout = (HeaderysTitleLayout) findViewById(R.id.title_bar_card_type_add);
        deletetv = (TextView) findViewById(R.id.card_type_delete);
        preservetv = (TextView) findViewById(R.id.card_type_preserve);
        cardscroll = (ScrollView) findViewById(R.id.card_type_scroll);
        cardname = (EditText) findViewById(R.id.card_type_name);
        cardterm = (EditText) findViewById(R.id.card_type_term);
        cardmoney = (EditText) findViewById(R.id.card_type_k_money);
        cardgivemoney = (EditText) findViewById(R.id.card_type_z_money);
        cardservice = (EditText) findViewById(R.id.card_type_service);
        cardproduct = (EditText) findViewById(R.id.card_type_product);
        cardtypemore = (RelativeLayout) findViewById(R.id.card_type_more);
        cardtypemorel = (LinearLayout) findViewById(R.id.card_type_more_l);
        cardtypescost = (EditText) findViewById(R.id.card_type_s_cost);
        cardtypezcost = (EditText) findViewById(R.id.card_type_z_cost);
        cardintegral = (EditText) findViewById(R.id.card_type_k_integral);
        cardintegraltoo = (EditText) findViewById(R.id.card_type_s_integral);
        cardconsume = (EditText) findViewById(R.id.card_type_x_integral);
        cardmeal = (EditText) findViewById(R.id.card_type_t_integral);
        cardmoneytoo = (EditText) findViewById(R.id.card_type_cont_money);
        cardstate = (EditText) findViewById(R.id.card_type_describe);

        // The extras are read after every view is bound because the prefill below writes straight
        // into those views.
        Intent getintent = getIntent();
        getaddtype = getintent.getStringExtra("addtype");
        getupshopcode = getintent.getStringExtra("upshopcode");
        getupuniqcode = getintent.getStringExtra("upuniqcode");
        getupstatus = getintent.getStringExtra("upstatus");
        getupname = getintent.getStringExtra("upname");
        getupexpdatespan = getintent.getStringExtra("upexpdatespan");
        getupopenamount = getintent.getStringExtra("upopenamount");
        getupgifamount = getintent.getStringExtra("upgifamount");
        getupservicesdiscount = getintent.getStringExtra("upservicesdiscount");
        getupproductdiscount = getintent.getStringExtra("upproductdiscount");
        getuppaidcost = getintent.getStringExtra("uppaidcost");//实收充值费
        getupgivecost = getintent.getStringExtra("upgivecost");//赠送充值费
        getupopenintegral = getintent.getStringExtra("upopenintegral");//开卡积分
        getuprenewalintegral = getintent.getStringExtra("uprenewalintegral");//卡续费积分
        getupconsumptionintegral = getintent.getStringExtra("upconsumptionintegral");//店内消费积分
        getuppackageintegral = getintent.getStringExtra("uppackageintegral");//套餐体验积分
        getuprenewamount = getintent.getStringExtra("uprenewamount");//续费金额
        getupremark = getintent.getStringExtra("upremark");//备注

        // A non-numeric addtype makes Integer.parseInt throw here; an empty one leaves the delete
        // button as the layout defines it.
        if (StringUtils.isNotEmpty(getaddtype)) {
            if (Integer.parseInt(getaddtype) == 1) {
                deletetv.setVisibility(View.GONE);
            } else {
                deletetv.setVisibility(View.VISIBLE);
            }
        }
        // Status 1 sets statusval to 0 and the title to "禁用", status 0 sets statusval to 1 and the
        // title to "启用", so a tap always asks for the opposite state; any other value leaves
        // statusval at its default 0 and the title unchanged.
        int status = 0;
        if (StringUtils.isNotEmpty(getupstatus)) {
            status = Integer.parseInt(getupstatus);
            if (status == 1) {
                statusval = 0;
                titleLayout.setRightTitle("禁用", R.color.red);
            } else if (status == 0) {
                statusval = 1;
                titleLayout.setRightTitle("启用", R.color.red);
            }
        }
        // Each field is filled only when its extra is non-empty, so a new card type starts with
        // the layout's blank fields.
        if (StringUtils.isNotEmpty(getupname)) {
            cardname.setText(getupname);
        }
        if (StringUtils.isNotEmpty(getupexpdatespan)) {
            cardterm.setText(getupexpdatespan);
        }
        if (StringUtils.isNotEmpty(getupopenamount)) {
            cardmoney.setText(getupopenamount);
        }
        if (StringUtils.isNotEmpty(getupgifamount)) {
            cardgivemoney.setText(getupgifamount);
        }
        if (StringUtils.isNotEmpty(getupservicesdiscount)) {
            cardservice.setText(getupservicesdiscount);
        }
        if (StringUtils.isNotEmpty(getupproductdiscount)) {
            cardproduct.setText(getupproductdiscount);
        }
        if (StringUtils.isNotEmpty(getuppaidcost)) {
            cardtypescost.setText(getuppaidcost);
        }
        if (StringUtils.isNotEmpty(getupgivecost)) {
            cardtypezcost.setText(getupgivecost);
        }
        if (StringUtils.isNotEmpty(getupopenintegral)) {
            cardintegral.setText(getupopenintegral);
        }
        if (StringUtils.isNotEmpty(getuprenewalintegral)) {
            cardintegraltoo.setText(getuprenewalintegral);
        }
        if (StringUtils.isNotEmpty(getupconsumptionintegral)) {
            cardconsume.setText(getupconsumptionintegral);
        }
        if (StringUtils.isNotEmpty(getuppackageintegral)) {
            cardmeal.setText(getuppackageintegral);
        }
        if (StringUtils.isNotEmpty(getuprenewamount)) {
            cardmoneytoo.setText(getuprenewamount);
        }
        if (StringUtils.isNotEmpty(getupremark)) {
            cardstate.setText(getupremark);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The title and the scroll bar are set here; the form values were already placed in
        // findViews.
        titleLayout.setTitle("会员卡类型");
        titleLayout.setTitleGravity(Gravity.CENTER);
        cardscroll.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void setListener() {
        // onClick handles the header ids left_image_one_nclick and right_text next to the three
        // views registered below.
        titleLayout.setHeaderOnClickListener(this);
        deletetv.setOnClickListener(this);
        preservetv.setOnClickListener(this);
        cardtypemore.setOnClickListener(this);
    }

    /**
     * Nothing is loaded here; every value comes from the Intent in findViews.
     */
    @Override
    protected void fetchData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image closes the screen without setting a result.
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.right_text:
                // The network call runs off the main thread; the reply comes back to the UI only
                // through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("UniqCode", getupuniqcode);
                            map.put("IsDisplay", Constant.IsDisplay);
                            map.put("ShopCode", getupshopcode);
                            // statusval is the state asked for, e.g. a card opened with upstatus
                            // "1" shows "禁用" and sends StatusVal "0".
                            map.put("StatusVal", statusval + "");
                            String result = HttpUtils.submitPostData(
                                    "https://shop.example/PC/CardCategory/EnableOrStop",
                                    Constant.getMyBase, map, "utf-8");
                            System.out.println(result);
                            // A reply that is not JSON, or lacks Tips or IsSuccess, throws into
                            // the catch below; no message is then sent and the screen stays open
                            // with no feedback.
                            JSONObject jsonObject = new JSONObject(result);
                            getTips = jsonObject.getString("Tips");
                            getissuccess = jsonObject.getString("IsSuccess");
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            // more starts at 1, so the first tap shows cardtypemorel and the next one hides it
            // again.
            case R.id.card_type_more:
                // Toggle the extra fields section
                if (more == 1) {
                    more = 0;
                    cardtypemorel.setVisibility(View.VISIBLE);
                } else {
                    more = 1;
                    cardtypemorel.setVisibility(View.GONE);
                }
                break;
            case R.id.card_type_delete:
                // Deleting needs a confirmation; only the positive button sends the request.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该会员卡类型？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The delete request carries the record code, IsDisplay and the
                                // shop code, and its reply is handled as message 2, like a save.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("UniqCode", getupuniqcode);
                                            map.put("IsDisplay",
                                                    Constant.IsDisplay);
                                            map.put("ShopCode", getupshopcode);
                                            String result = HttpUtils
                                                    .submitPostData(
                                                            "https://shop.example/PC/CardCategory/Delete",
                                                            Constant.getMyBase,
                                                            map, "utf-8");
                                            System.out.println(result);
                                            JSONObject jsonObject = new JSONObject(
                                                    result);
                                            getTips = jsonObject
                                                    .getString("Tips");
                                            Message msg = Message.obtain();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                // The dialog closes at once, without waiting for the reply; the
                                // result shows later as a toast from handler.
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.card_type_preserve:
                // The discounts are read before the checks because the checks compare them. A
                // value above 1 is refused, so a discount is entered as a fraction such as 0.85
                // rather than 85. An empty field counts as 0. A discount that is no number, such
                // as a lone ".", gets the format toast at once.
                double servicesdiscount = 0.0, productdiscount = 0.0;
                try {
                    if (StringUtils.isNotEmpty(cardservice.getText().toString())) {
                        servicesdiscount = Double.parseDouble(cardservice.getText()
                                .toString());
                    }
                    if (StringUtils.isNotEmpty(cardproduct.getText().toString())) {
                        productdiscount = Double.parseDouble(cardproduct.getText()
                                .toString());
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "服务、产品折扣请输入正确格式!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The checks run in order and only the first failing one shows its toast; a
                // request is sent only when all of them pass.
                if (StringUtils.isEmpty(cardname.getText().toString())) {
                    Toast.makeText(this, "请输入卡类型名称!", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(cardterm.getText().toString())
                        || cardterm.getText().toString().equals("0")) {
                    // The term is refused only when empty or exactly the text "0"; "00" passes
                    // this string comparison.
                    Toast.makeText(this, "请输入不为0的有效期!", Toast.LENGTH_SHORT).show();
                } else if (servicesdiscount > 1 || productdiscount > 1) {
                    Toast.makeText(this, "服务、产品折扣请输入正确格式!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The worker reads the EditText values itself when it runs, so the request
                    // holds what the fields contain at that moment.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> map = new HashMap<String, String>();
                                // UniqCode is added only when the screen was opened with a code,
                                // so a form opened without one sends no UniqCode key.
                                if (StringUtils.isNotEmpty(getupuniqcode)) {
                                    map.put("UniqCode", getupuniqcode);
                                }
                                map.put("Name", cardname.getText().toString());
                                map.put("ExpDateSpan", cardterm.getText()
                                        .toString());
                                // Every numeric field that is left empty is sent as "0", so each
                                // key below is always present in the request.
                                if (StringUtils.isNotEmpty(cardmoney.getText()
                                        .toString())) {
                                    map.put("OpenAmount", cardmoney.getText()
                                            .toString());
                                } else {
                                    map.put("OpenAmount", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardgivemoney
                                        .getText().toString())) {
                                    map.put("GifAmount", cardgivemoney.getText()
                                            .toString());
                                } else {
                                    map.put("GifAmount", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardservice.getText()
                                        .toString())) {
                                    map.put("ServicesDiscount", cardservice
                                            .getText().toString());
                                } else {
                                    map.put("ServicesDiscount", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardproduct.getText()
                                        .toString())) {
                                    map.put("ProductDiscount", cardproduct
                                            .getText().toString());
                                } else {
                                    map.put("ProductDiscount", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardtypescost
                                        .getText().toString())) {
                                    map.put("PaidCost", cardtypescost.getText()
                                            .toString());
                                } else {
                                    map.put("PaidCost", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardtypezcost
                                        .getText().toString())) {
                                    map.put("GiveCost", cardtypezcost.getText()
                                            .toString());
                                } else {
                                    map.put("GiveCost", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardintegral
                                        .getText().toString())) {
                                    map.put("OpenIntegral", cardintegral
                                            .getText().toString());
                                } else {
                                    map.put("OpenIntegral", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardintegraltoo
                                        .getText().toString())) {
                                    map.put("RenewalIntegral", cardintegraltoo
                                            .getText().toString());
                                } else {
                                    map.put("RenewalIntegral", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardconsume
                                        .getText().toString())) {
                                    map.put("ConsumptionIntegral", cardconsume
                                            .getText().toString());
                                } else {
                                    map.put("ConsumptionIntegral", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardmeal.getText()
                                        .toString())) {
                                    map.put("PackageIntegral", cardmeal
                                            .getText().toString());
                                } else {
                                    map.put("PackageIntegral", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardmoneytoo
                                        .getText().toString())) {
                                    map.put("RenewAmount", cardmoneytoo
                                            .getText().toString());
                                } else {
                                    map.put("RenewAmount", 0 + "");
                                }
                                if (StringUtils.isNotEmpty(cardstate.getText()
                                        .toString())) {
                                    map.put("Remark", cardstate.getText()
                                            .toString());
                                } else {
                                    // An empty remark is sent as an empty string, not "0".
                                    map.put("Remark", "");
                                }
                                // Unlike the status and delete calls, this request carries no
                                // ShopCode.
                                String result = HttpUtils
                                        .submitPostData(
                                                "https://shop.example/PC/CardCategory/AddOrUpdate",
                                                Constant.getMyBase, map, "utf-8");
                                System.out.println(result);
                                JSONObject jsonObject = new JSONObject(result);
                                getTips = jsonObject.getString("Tips");
                                Message msg = Message.obtain();
                                // A save shares message code 2 with delete, since both only show
                                // the tip and close.
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Built without a Looper while the activity is being created, so it is tied to the main thread
     * and its callback may show toasts and call finish.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // The branch depends on the title text: "禁用" means the request asked to disable,
                // anything else that it asked to enable.
                String righttext = titleLayout.righttext.getText().toString();
                if (righttext.equals("禁用")) {
                    // The title flips only when IsSuccess is exactly "true", e.g. "禁用" becomes
                    // "启用"; the tip, RESULT_OK and finish follow in both cases.
                    if (getissuccess.equals("true")) {
                        titleLayout.setRightTitle("启用", R.color.red);
                    }
                    Toast.makeText(CardTypeAddActivity.this, getTips,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (getissuccess.equals("true")) {
                        titleLayout.setRightTitle("禁用", R.color.red);
                    }
                    Toast.makeText(CardTypeAddActivity.this, getTips,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            // Replies to a save or a delete both show the tip, return RESULT_OK with an empty
            // Intent and close the screen.
            if (msg.what == 2) {
                Toast.makeText(CardTypeAddActivity.this, getTips,
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
            // Returning false also passes the message to Handler.handleMessage, which this
            // anonymous Handler does not override.
            return false;
        }
    });

}
