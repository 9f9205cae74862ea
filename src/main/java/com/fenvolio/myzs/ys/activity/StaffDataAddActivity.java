/*
 * Provides a form screen that creates or edits a staff record. It fills default field values,
 * loads an existing staff member's details when the launching intent carries a user code, and
 * posts every field to the server when the user saves. Shop, department, position and water-card
 * choices come from lists that background threads fetch and fill; picker dialogs read those lists
 * when their fields are tapped. The worker threads only read field text and hand results to a
 * main-thread Handler through message codes 1 to 7, and that Handler updates the portrait, fills
 * the form, shows validation toasts or finishes with RESULT_OK. A portrait comes from the album or
 * the camera, goes through a system crop activity, and is encoded as Base64 PNG and uploaded; the
 * returned path is kept for the save request.
 */
package com.fenvolio.myzs.ys.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.json.StaffJson;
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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view, including the buttons inside the photo
 * action sheet, so onClick dispatches purely on view id. It keeps the picked codes and yes/no
 * flags in fields, because the labels shown on screen do not hold the values the save request
 * sends.
 */
public class StaffDataAddActivity extends BaseysAbstractActivity implements
        View.OnClickListener {

    /**
     * Header bar whose clicks also go to onClick; the left_image_one_nclick case there closes the
     * screen.
     */
    public HeaderysTitleLayout titleLayout;
    public ScrollView staffscroll;
    public ImageView staffportrait;
    /**
     * Several of these, such as time, state, shop, branch, post, water card and role, get click
     * listeners and are filled by dialogs instead of typing. The save thread still reads all of
     * them back as plain text.
     */
    public EditText staffnumber, staffname, staffphone, staffskill, staffmerits,
            stafftime, staffstate, staffshop, staffbranch, staffpost, staffwatercard, staffrole,
            staffaccountnum, staffpassword;
    /**
     * Each yes/no pair works like a radio group: a click on either row sets the matching record
     * field and swaps the two indicator images, so the images always mirror that field.
     */
    public RelativeLayout staffsexnan, staffsexnv;
    public ImageView staffsexnanimg, staffsexnvimg;
    public RelativeLayout staffcashieryes, staffcashierno;
    public ImageView staffcashieryesimg, staffcashiernoimg;
    public RelativeLayout staffphoneyes, staffphoneno;
    public ImageView staffphoneyesimg, staffphonenoimg;
    public RelativeLayout stafforderyes, stafforderno;
    public ImageView stafforderyesimg, staffordernoimg;
    public TextView deletetv, preservetv;
    /**
     * Bottom action sheet built by show(); it stays null until the portrait is tapped, and the
     * choosePhoto, takePhoto and btn_cancel cases dismiss it.
     */
    private Dialog dialog;
    /**
     * Request codes that onActivityResult uses to tell album, camera and crop results apart; album
     * and camera results both lead on to a crop request.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;
    /**
     * File the camera writes into; getPicFromCamera sets it and the CAMERA_REQUEST_CODE branch
     * reads it back, so the two must pair up within one capture.
     */
    private File tempFile;
    /**
     * Location where the crop activity writes its output; cropPhoto sets it and the
     * CROP_REQUEST_CODE branch decodes from it.
     */
    private Uri uritempFile;
    /**
     * Detail response for an existing staff member; the fetch thread assigns it before posting
     * message 3, so the handler always sees it filled.
     */
    private StaffJson staffjson;
    /**
     * getUserCode decides whether a detail load happens and whether save sends UserCode. The shop,
     * branch, post and water codes hold the current picks that save sends. imgurl is the upload
     * response path, and upimgurl is the path save actually sends. getTips is the server text
     * shown after a save.
     */
    private String getaddtype, getUserCode, getid, getshopcode, getbranchcode, getpostcode, getTips, imgurl, upimgurl, getwatercode;
    private BitmapUtils bitmapUtils;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    final int DATE_DIALOG = 1;
    /**
     * Date kept in the DatePicker convention, where month 0 is the first month, which is why every
     * display adds 1 to mMonth.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * 1 when the staff_sex_nan row is chosen, 0 for staff_sex_nv; save sends it as the Sex string.
     */
    private int recordsex = 0;
    /**
     * Kept as the literal strings "true" or "false" because they go into the Per1, Per2 and
     * IsAppoint params unchanged.
     */
    private String recordper1 = "false", recordper2 = "false", recordisappoint = "false";
    /**
     * Each row is a map keyed by the server's own field names. Background threads append to these
     * lists and pickers read them by index, so a picker's item position equals the row position.
     */
    private ArrayList<HashMap<String, Object>> shoplists = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> branchlists = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> waterlists = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> postlists = new ArrayList<HashMap<String, Object>>();

    /**
     * Inflates the staff form layout that findViews binds against.
     */
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_staff_data_add);
    }

    @Override
    protected void findViews() {
        // Binds every view, sets the new-record defaults and reads the launching intent; fetchData
        // relies on getUserCode set here.
        titleLayout = findViewById(R.id.title_bar_data_add);

        staffscroll = findViewById(R.id.staff_scroll);

        staffportrait = findViewById(R.id.staff_portrait);
        staffnumber = findViewById(R.id.staff_number);
        staffname = findViewById(R.id.staff_name);
        staffphone = findViewById(R.id.staff_phone);
        staffskill = findViewById(R.id.staff_skill);
        staffmerits = findViewById(R.id.staff_merits);
        stafftime = findViewById(R.id.staff_time);
        staffstate = findViewById(R.id.staff_state);
        staffshop = findViewById(R.id.staff_shop);
        staffbranch = findViewById(R.id.staff_branch);
        staffpost = findViewById(R.id.staff_post);
        staffwatercard = findViewById(R.id.staff_water_card);
        staffrole = findViewById(R.id.staff_role);
        staffaccountnum = findViewById(R.id.staff_account_num);
        staffpassword = findViewById(R.id.staff_password);

        staffsexnan = findViewById(R.id.staff_sex_nan);
        staffsexnanimg = findViewById(R.id.staff_sex_nan_img);
        staffsexnv = findViewById(R.id.staff_sex_nv);
        staffsexnvimg = findViewById(R.id.staff_sex_nv_img);

        staffcashieryes = findViewById(R.id.staff_cashier_yes);
        staffcashieryesimg = findViewById(R.id.staff_cashier_yes_img);
        staffcashierno = findViewById(R.id.staff_cashier_no);
        staffcashiernoimg = findViewById(R.id.staff_cashier_no_img);

        staffphoneyes = findViewById(R.id.staff_phone_yes);
        staffphoneyesimg = findViewById(R.id.staff_phone_yes_img);
        staffphoneno = findViewById(R.id.staff_phone_no);
        staffphonenoimg = findViewById(R.id.staff_phone_no_img);

        stafforderyes = findViewById(R.id.staff_order_yes);
        stafforderyesimg = findViewById(R.id.staff_order_yes_img);
        stafforderno = findViewById(R.id.staff_order_no);
        staffordernoimg = findViewById(R.id.staff_order_no_img);

        deletetv = findViewById(R.id.data_delete_tv);
        preservetv = findViewById(R.id.data_preserve_tv);
        // Loader used for both the server portrait after loading and the freshly uploaded one.
        bitmapUtils = new BitmapUtils(this);
        // Defaults a new record saves if left untouched; a loaded detail (message 3) overwrites
        // each of them.
        staffskill.setText("0");
        staffmerits.setText("0");
        staffstate.setText("在职");
        staffrole.setText("员工");

        Intent intent = getIntent();
        // The addtype extra must be an integer string, because a missing or non-numeric value
        // makes parseInt throw. In the shown code both values hide the delete action.
        getaddtype = intent.getStringExtra("addtype");
        if (Integer.parseInt(getaddtype) == 1) {
            deletetv.setVisibility(View.GONE);
        } else {
            deletetv.setVisibility(View.GONE);
        }
        // A non-empty putusercode switches the screen to edit mode: fetchData loads that record
        // and save includes UserCode in its params.
        getUserCode = intent.getStringExtra("putusercode");
        getid = intent.getStringExtra("putid");

        // Today's date seeds both the time label and the picker's starting values. Example: month
        // index 0 with day 7 displays as Y-1-7, with no zero padding.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        stafftime.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Sets the header text and centres it, and hides the scroll bar of the form's scroll view.
        titleLayout.setTitle("员工添加");
        titleLayout.setTitleGravity(Gravity.CENTER);
        staffscroll.setVerticalScrollBarEnabled(false);

    }

    @Override
    protected void setListener() {
        // Routes all form taps to onClick; the photo-sheet buttons are wired in show() instead,
        // because they live in the dialog's own layout.
        titleLayout.setHeaderOnClickListener(this);
        staffportrait.setOnClickListener(this);
        staffsexnan.setOnClickListener(this);
        staffsexnv.setOnClickListener(this);
        stafftime.setOnClickListener(this);
        staffstate.setOnClickListener(this);
        staffshop.setOnClickListener(this);
        staffbranch.setOnClickListener(this);
        staffpost.setOnClickListener(this);
        staffwatercard.setOnClickListener(this);
        staffrole.setOnClickListener(this);

        staffcashieryes.setOnClickListener(this);
        staffcashierno.setOnClickListener(this);
        staffphoneyes.setOnClickListener(this);
        staffphoneno.setOnClickListener(this);
        deletetv.setOnClickListener(this);
        preservetv.setOnClickListener(this);

        stafforderyes.setOnClickListener(this);
        stafforderno.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {
        // Loads the existing record only when a user code arrived. On any failure the exception is
        // printed and no message is sent, so the form keeps its defaults.
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    if (StringUtils.isNotEmpty(getUserCode)) {
                        params.put("UserCode", getUserCode);
                        String path = "https://staff-api.example/PC/UserMgt/LoadStaffDetail";
                        // The raw response is mapped onto StaffJson by Gson. Field names in that
                        // class must match the server's JSON keys, or those fields stay null.
                        String data = HttpUtils.submitPostData(path, Constant.getMyBase, params, "utf-8");
                        Gson gson = new Gson();
                        staffjson = gson.fromJson(data, StaffJson.class);
                        // Posted only after staffjson is assigned, so the main-thread handler
                        // reads a populated object.
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The four list loads run on their own threads in parallel with the detail load and finish
        // in any order. getshopcode is normally still unset when they start, so the first
        // department, position and water-card requests may go out without a ShopCode.
        getshopdata();
        getbranchdata();
        getpostdata();
        getwaterdata();
    }

    /**
     * Fetches the shop list with no filter parameters and appends one map per row to shoplists. It
     * is called only from fetchData, so the list is filled once per screen.
     */
    public void getshopdata() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    String path = "https://staff-api.example/PC/UserMgt/LoadBranchList";
                    String data = HttpUtils.submitPostData(path, Constant.getMyBase, params, "utf-8");
                    System.out.println(data);
                    JSONObject json = new JSONObject(data);
                    JSONArray jsonArray = json.getJSONArray("Data");
                    // row.get throws if a key is absent; the loop then ends at that row, and rows
                    // already added stay in the list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject row = jsonArray.getJSONObject(i);
                        map.put("RandomCode", row.get("RandomCode"));
                        map.put("Name", row.get("Name"));
                        map.put("SysOrgType", row.get("SysOrgType"));
                        map.put("ShopCode", row.get("ShopCode"));
                        map.put("IndustryType", row.get("IndustryType"));
                        shoplists.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches departments, filtered by getshopcode when one is set. The shop picker clears
     * branchlists before calling this again, so after a shop change the list holds only the new
     * shop's departments.
     */
    public void getbranchdata() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    }
                    String path = "https://staff-api.example/PC/UserMgt/GetDepartMent";
                    String data = HttpUtils.submitPostData(path, Constant.getMyBase, params, "utf-8");
                    System.out.println(data);
                    JSONObject json = new JSONObject(data);
                    JSONArray jsonArray = json.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject row = jsonArray.getJSONObject(i);
                        map.put("Id", row.get("Id"));
                        map.put("DepName", row.get("DepName"));
                        map.put("CreateDate", row.get("CreateDate"));
                        map.put("ShopCode", row.get("ShopCode"));
                        map.put("ShopName", row.get("ShopName"));
                        map.put("Status", row.get("Status"));
                        map.put("DeleFlag", row.get("DeleFlag"));
                        branchlists.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches positions the same way as departments, filtered by the current shop code when set,
     * and fills postlists. The shop picker clears this list and calls it again after each shop
     * change.
     */
    public void getpostdata() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    }
                    String path = "https://staff-api.example/PC/UserMgt/LoadUserLevel";
                    String data = HttpUtils.submitPostData(path, Constant.getMyBase, params, "utf-8");
                    System.out.println(data);
                    JSONObject json = new JSONObject(data);
                    JSONArray jsonArray = json.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject row = jsonArray.getJSONObject(i);
                        map.put("Id", row.get("Id"));
                        map.put("PositionName", row.get("PositionName"));
                        map.put("ShopCode", row.get("ShopCode"));
                        map.put("Status", row.get("Status"));
                        map.put("DeleFlag", row.get("DeleFlag"));
                        postlists.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches water-card entries filtered by shop code when set. Only fetchData calls it, so the
     * list is not reloaded when a different shop is picked.
     */
    public void getwaterdata() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    if (StringUtils.isNotEmpty(getshopcode)) {
                        params.put("ShopCode", getshopcode);
                    }
                    String path = "https://staff-api.example/PC/WheelBrandManager/LoadWheelBrand";
                    String data = HttpUtils.submitPostData(path, Constant.getMyBase, params, "utf-8");
                    System.out.println(data);
                    JSONObject json = new JSONObject(data);
                    JSONArray jsonArray = json.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject row = jsonArray.getJSONObject(i);
                        map.put("UniqCode", row.get("UniqCode"));
                        map.put("Name", row.get("Name"));
                        map.put("ShopCode", row.get("ShopCode"));
                        waterlists.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created while the activity instance is built, so it runs on the main thread; every view
     * change from a worker result goes through here. Returning false lets Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Upload finished. The new path replaces upimgurl only when the response gave a
            // non-empty one, so an empty result keeps the earlier portrait path for saving.
            if (msg.what == 1) {
                if (StringUtils.isNotEmpty(imgurl)) {
                    upimgurl = imgurl;
                    bitmapUtils.display(staffportrait, "http://staff-img.example" + imgurl);
                }
            }
            // Save accepted by the request. The handler shows the server's Tips text and returns
            // RESULT_OK with an empty intent, so the caller can react before the screen closes.
            if (msg.what == 2) {
                Toast.makeText(StaffDataAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
            // Fills the form from the loaded record and sets every record field and code alongside
            // its label. A later save then resends the loaded values even for fields the user
            // never touched.
            if (msg.what == 3) {
                upimgurl = staffjson.Data.ImgPath;
                bitmapUtils.display(staffportrait, "http://staff-img.example" + staffjson.Data.ImgPath);
                staffnumber.setText(staffjson.Data.EmployeeNumber);
                staffname.setText(staffjson.Data.Name);
                // Sex "1" selects the staff_sex_nan row and any other number selects staff_sex_nv;
                // parseInt throws on a non-numeric value.
                if (Integer.parseInt(staffjson.Data.Sex) == 1) {
                    recordsex = 1;
                    staffsexnanimg.setImageResource(R.mipmap.choice_yes_red);
                    staffsexnvimg.setImageResource(R.mipmap.choice_no_kong);
                } else {
                    recordsex = 0;
                    staffsexnvimg.setImageResource(R.mipmap.choice_yes_red);
                    staffsexnanimg.setImageResource(R.mipmap.choice_no_kong);
                }
                staffphone.setText(staffjson.Data.Phone);
                staffskill.setText(staffjson.Data.SkillWages);
                staffmerits.setText(staffjson.Data.AchievementsWages);
                stafftime.setText(staffjson.Data.EntryDateStr);
                // Status 1 shows "在职" and any other number shows "离职"; save maps the label back,
                // sending "0" for "离职" and "1" otherwise.
                if (Integer.parseInt(staffjson.Data.Status) == 1) {
                    staffstate.setText("在职");
                } else {
                    staffstate.setText("离职");
                }
                staffshop.setText(staffjson.Data.ShopName);
                // Keeping the shop, department and position codes lets a save without re-picking
                // send the same values that are displayed.
                getshopcode = staffjson.Data.ShopCode;
                staffbranch.setText(staffjson.Data.DepName);
                getbranchcode = staffjson.Data.DepCode;
                staffpost.setText(staffjson.Data.PositionName);
                getpostcode = staffjson.Data.LevelCode;
                staffwatercard.setText(staffjson.Data.WaterName);
                // Keep the loaded water card's code, or a save without re-picking sends WaterCode "".
                getwatercode = staffjson.Data.WaterCode;
                // Maps IsAPP to a role label: 1 "顾问", 2 and 3 "员工", 4 "店长", 5 "运营经理", 6 "部门主管".
                // Any other value leaves the label at its default. Save maps "员工" to 3, so a
                // loaded 2 is saved back as 3.
                int isapp = Integer.parseInt(staffjson.Data.IsAPP);
                if (isapp == 1) {
                    staffrole.setText("顾问");
                } else if (isapp == 2) {
                    staffrole.setText("员工");
                } else if (isapp == 3) {
                    staffrole.setText("员工");
                } else if (isapp == 4) {
                    staffrole.setText("店长");
                } else if (isapp == 5) {
                    staffrole.setText("运营经理");
                } else if (isapp == 6) {
                    staffrole.setText("部门主管");
                }
                staffaccountnum.setText(staffjson.Data.Account);
                staffpassword.setText(staffjson.Data.Password);
                // The three flags match "true" without regard to case and are then stored in
                // lowercase, because save sends recordper1, recordper2 and recordisappoint
                // verbatim.
                if (staffjson.Data.Per1.equalsIgnoreCase("true")) {
                    recordper1 = "true";
                    staffcashieryesimg.setImageResource(R.mipmap.choice_yes_red);
                    staffcashiernoimg.setImageResource(R.mipmap.choice_no_kong);
                } else {
                    recordper1 = "false";
                    staffcashiernoimg.setImageResource(R.mipmap.choice_yes_red);
                    staffcashieryesimg.setImageResource(R.mipmap.choice_no_kong);
                }
                if (staffjson.Data.Per2.equalsIgnoreCase("true")) {
                    recordper2 = "true";
                    staffphoneyesimg.setImageResource(R.mipmap.choice_yes_red);
                    staffphonenoimg.setImageResource(R.mipmap.choice_no_kong);
                } else {
                    recordper2 = "false";
                    staffphonenoimg.setImageResource(R.mipmap.choice_yes_red);
                    staffphoneyesimg.setImageResource(R.mipmap.choice_no_kong);
                }
                if (staffjson.Data.IsAppoint.equalsIgnoreCase("true")) {
                    recordisappoint = "true";
                    stafforderyesimg.setImageResource(R.mipmap.choice_yes_red);
                    staffordernoimg.setImageResource(R.mipmap.choice_no_kong);
                } else {
                    recordisappoint = "false";
                    staffordernoimg.setImageResource(R.mipmap.choice_yes_red);
                    stafforderyesimg.setImageResource(R.mipmap.choice_no_kong);
                }
            }
            // Validation toasts posted by the save thread, one per failed check; the screen stays
            // open so the user can correct the field.
            if (msg.what == 4) {
                Toast.makeText(StaffDataAddActivity.this, "请输入员工姓名", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 5) {
                Toast.makeText(StaffDataAddActivity.this, "请输入登录账号", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 6) {
                Toast.makeText(StaffDataAddActivity.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 7) {
                Toast.makeText(StaffDataAddActivity.this, "请选择店铺", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and camera results only start a crop. The crop result is the single place where
        // the image is read, encoded and uploaded.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // For an album pick the image arrives as the result intent's data URI; the
                    // camera case instead uses tempFile, because EXTRA_OUTPUT told the camera
                    // where to write.
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    cropPhoto(Uri.fromFile(tempFile));
                }
                break;
            case CROP_REQUEST_CODE:
                Bitmap bitmap = null;
                //图片转为base64
                try {
                    ContentResolver cr = this.getContentResolver();
                    // openInputStream runs before the result check, so a crop with no output file
                    // ends in the FileNotFoundException catch instead of reaching the check.
                    bitmap = BitmapFactory.decodeStream(cr.openInputStream(uritempFile));
                    // Continues only for a confirmed crop that decoded to a bitmap; a cancelled
                    // crop or an undecodable file uploads nothing.
                    if (resultCode != RESULT_OK || bitmap == null) {
                        break;
                    }
                    byte[] bytes = bitmap2Bytes(bitmap);
                    // Base64.DEFAULT inserts line breaks inside long output, and trim only removes
                    // whitespace at the two ends, so the posted string still contains those inner
                    // breaks.
                    final String photo = Base64.encodeToString(bytes, Base64.DEFAULT).trim();
                    System.out.println(photo);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("data", photo);
                                String path = "https://staff-api.example/PC/UserMgt/UploadPhoto";
                                String data = HttpUtils.submitPostData(path, Constant.getMyBase, params, "utf-8");
                                System.out.println(data);
                                JSONObject json = new JSONObject(data);
                                // The response's Data field is the stored image path. If Data or
                                // IsSuccess is missing, getString throws and message 1 is never
                                // sent, so the portrait stays unchanged.
                                imgurl = json.getString("Data");
                                json.getString("IsSuccess");
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for both the form and the photo sheet, because the sheet's buttons
        // also register this activity as their listener.
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                finish();
                break;
            case R.id.staff_portrait:
                show();
                break;
            // These three ids exist only inside the sheet, so dialog was already created by show()
            // when they fire.
            case R.id.choosePhoto:
                dialog.dismiss();
                getPicFromAlbm();
                break;
            case R.id.takePhoto:
                dialog.dismiss();
                getPicFromCamera();
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.staff_sex_nan:
                recordsex = 1;
                staffsexnanimg.setImageResource(R.mipmap.choice_yes_red);
                staffsexnvimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.staff_sex_nv:
                recordsex = 0;
                staffsexnvimg.setImageResource(R.mipmap.choice_yes_red);
                staffsexnanimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.staff_time:
                showDialog(DATE_DIALOG);
                break;
            case R.id.staff_state:
                // The chosen state only changes the label; save derives the Status param from that
                // text.
                AlertDialog.Builder stateBuilder = new AlertDialog.Builder(StaffDataAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                stateBuilder.setTitle("请选择员工状态");
                final String[] states = {"在职", "离职"};
                stateBuilder.setItems(states, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        staffstate.setText(states[which]);
                    }
                });
                stateBuilder.show();
                break;
            case R.id.staff_shop:
                AlertDialog.Builder shopBuilder = new AlertDialog.Builder(StaffDataAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                shopBuilder.setTitle("请选择店铺");
                // With an empty list the method returns before the builder is shown, so a tap
                // before the shop load finishes does nothing. The same guard appears in the
                // branch, post and water-card pickers.
                if (shoplists.size() < 1) {
                    return;
                }
                // The names array is built in list order, so which in the click callback indexes
                // the same row in shoplists.
                final String[] shopnames = new String[shoplists.size()];
                for (int i = 0; i < shoplists.size(); i++) {
                    shopnames[i] = shoplists.get(i).get("Name").toString();
                }
                shopBuilder.setItems(shopnames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new shop clears the department and position labels and codes, resets
                        // the role to "员工", empties both lists and refetches them with the new
                        // shop code. The water card and its code are kept.
                        staffshop.setText(shoplists.get(which).get("Name").toString());
                        getshopcode = shoplists.get(which).get("ShopCode").toString();
                        staffbranch.setText("");
                        staffpost.setText("");
                        staffrole.setText("员工");
                        getbranchcode = "";
                        getpostcode = "";
                        branchlists.clear();
                        postlists.clear();
                        getbranchdata();
                        getpostdata();
                    }
                });
                shopBuilder.show();
                break;
            case R.id.staff_branch:
                AlertDialog.Builder branchBuilder = new AlertDialog.Builder(StaffDataAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                branchBuilder.setTitle("请选择部门");
                if (branchlists.size() < 1) {
                    return;
                }
                final String[] branchnames = new String[branchlists.size()];
                for (int i = 0; i < branchlists.size(); i++) {
                    branchnames[i] = branchlists.get(i).get("DepName").toString();
                }
                branchBuilder.setItems(branchnames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        staffbranch.setText(branchlists.get(which).get("DepName").toString());
                        // The department code saved as DepCode is the row's Id, not its display
                        // name.
                        getbranchcode = branchlists.get(which).get("Id").toString();
                    }
                });
                branchBuilder.show();
                break;
            case R.id.staff_post:
                AlertDialog.Builder postBuilder = new AlertDialog.Builder(StaffDataAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                postBuilder.setTitle("请选择职位");
                if (postlists.size() < 1) {
                    return;
                }
                final String[] postnames = new String[postlists.size()];
                for (int i = 0; i < postlists.size(); i++) {
                    postnames[i] = postlists.get(i).get("PositionName").toString();
                }
                postBuilder.setItems(postnames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        staffpost.setText(postlists.get(which).get("PositionName").toString());
                        // The position code saved as LevelCode is likewise the row's Id.
                        getpostcode = postlists.get(which).get("Id").toString();
                    }
                });
                postBuilder.show();
                break;
            case R.id.staff_water_card:
                AlertDialog.Builder waterBuilder = new AlertDialog.Builder(StaffDataAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                waterBuilder.setTitle("请选择水牌");
                if (waterlists.size() < 1) {
                    return;
                }
                final String[] waternames = new String[waterlists.size()];
                for (int i = 0; i < waterlists.size(); i++) {
                    waternames[i] = waterlists.get(i).get("Name").toString();
                }
                waterBuilder.setItems(waternames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        staffwatercard.setText(waterlists.get(which).get("Name").toString());
                        // The water-card code comes from the row's UniqCode key.
                        getwatercode = waterlists.get(which).get("UniqCode").toString();
                    }
                });
                waterBuilder.show();
                break;
            case R.id.staff_role:
                // The role picker opens only after a shop label is present. The role options
                // depend on the shop, and so do the IsAPP values that save can send.
                String getshopname = staffshop.getText().toString();
                if (StringUtils.isNotEmpty(getshopname)) {
                    AlertDialog.Builder roleBuilder = new AlertDialog.Builder(StaffDataAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    roleBuilder.setTitle("请选择员工角色");
                    final String[] roles;
                    // The fourth option is "运营经理" only when Constant.getOtRt is 1 and the chosen
                    // shop name equals the first shop in shoplists; otherwise it is "店长". The &&
                    // skips the list lookup whenever getOtRt is not 1.
                    if (Constant.getOtRt == 1 && shoplists.get(0).get("Name").toString().equals(getshopname)) {
                        roles = new String[]{"顾问", "部门主管", "员工", "运营经理"};
                    } else {
                        roles = new String[]{"顾问", "部门主管", "员工", "店长"};
                    }

                    roleBuilder.setItems(roles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            staffrole.setText(roles[which]);
                        }
                    });
                    roleBuilder.show();
                } else {
                    Toast.makeText(this, "请先选择店铺!", Toast.LENGTH_SHORT).show();
                }
                break;
            // The cashier, phone and order pairs each store a "true"/"false" string and swap their
            // indicator images, in the same way as the sex rows.
            case R.id.staff_cashier_yes:
                recordper1 = "true";
                staffcashieryesimg.setImageResource(R.mipmap.choice_yes_red);
                staffcashiernoimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.staff_cashier_no:
                recordper1 = "false";
                staffcashiernoimg.setImageResource(R.mipmap.choice_yes_red);
                staffcashieryesimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.staff_phone_yes:
                recordper2 = "true";
                staffphoneyesimg.setImageResource(R.mipmap.choice_yes_red);
                staffphonenoimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.staff_phone_no:
                recordper2 = "false";
                staffphonenoimg.setImageResource(R.mipmap.choice_yes_red);
                staffphoneyesimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.staff_order_yes:
                recordisappoint = "true";
                stafforderyesimg.setImageResource(R.mipmap.choice_yes_red);
                staffordernoimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            case R.id.staff_order_no:
                recordisappoint = "false";
                staffordernoimg.setImageResource(R.mipmap.choice_yes_red);
                stafforderyesimg.setImageResource(R.mipmap.choice_no_kong);
                break;
            // Confirming shows a toast and closes the screen without setting a result; cancelling
            // only dismisses the dialog.
            case R.id.data_delete_tv:
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        StaffDataAddActivity.this);
                builder.setMessage("确定要删除该员工信息？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Toast.makeText(StaffDataAddActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                finish();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.data_preserve_tv:
                // The save runs on a worker thread because it posts over the network. It reads the
                // field texts from that thread and reports back only through handler messages.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            if (StringUtils.isNotEmpty(getUserCode)) {
                                params.put("UserCode", getUserCode);
                            }
                            // Optional values are sent as "" when empty, so every key below is
                            // always present in the request.
                            if (StringUtils.isNotEmpty(upimgurl)) {
                                params.put("ImgPath", upimgurl);
                            } else {
                                params.put("ImgPath", "");
                            }
                            if (StringUtils.isNotEmpty(staffnumber.getText().toString())) {
                                params.put("EmployeeNumber", staffnumber.getText().toString());
                            } else {
                                params.put("EmployeeNumber", "");
                            }
                            params.put("Name", staffname.getText().toString());
                            // Appending "" turns the int into "1" or "0".
                            params.put("Sex", recordsex + "");
                            if (StringUtils.isNotEmpty(staffphone.getText().toString())) {
                                params.put("Phone", staffphone.getText().toString());
                            } else {
                                params.put("Phone", "");
                            }
                            params.put("SkillWages", staffskill.getText().toString());
                            params.put("AchievementsWages", staffmerits.getText().toString());
                            // Sends the date label text, in the Y-M-D form the picker writes or in
                            // whatever form EntryDateStr had when the record loaded.
                            params.put("CreateTime", stafftime.getText().toString());
                            if (staffstate.getText().toString().equals("离职")) {
                                params.put("Status", "0");
                            } else {
                                params.put("Status", "1");
                            }
                            if (StringUtils.isNotEmpty(getshopcode)) {
                                params.put("ShopCode", getshopcode);
                            } else {
                                params.put("ShopCode", "");
                            }
                            if (StringUtils.isNotEmpty(getbranchcode)) {
                                params.put("DepCode", getbranchcode);
                            } else {
                                params.put("DepCode", "");
                            }
                            if (StringUtils.isNotEmpty(getpostcode)) {
                                params.put("LevelCode", getpostcode);
                            } else {
                                params.put("LevelCode", "");
                            }
                            if (StringUtils.isNotEmpty(getwatercode)) {
                                params.put("WaterCode", getwatercode);
                            } else {
                                params.put("WaterCode", "");
                            }
                            // Maps the role label back to IsAPP: "顾问" 1, "店长" 4, "员工" 3, "部门主管" 6,
                            // "运营经理" 5. A label matching none of these leaves IsAPP out of the
                            // params.
                            if (staffrole.getText().toString().equals("顾问")) {
                                params.put("IsAPP", "1");
                            } else if (staffrole.getText().toString().equals("店长")) {
                                params.put("IsAPP", "4");
                            } else if (staffrole.getText().toString().equals("员工")) {
                                params.put("IsAPP", "3");
                            } else if (staffrole.getText().toString().equals("部门主管")) {
                                params.put("IsAPP", "6");
                            } else if (staffrole.getText().toString().equals("运营经理")) {
                                params.put("IsAPP", "5");
                            }
                            params.put("Account", staffaccountnum.getText().toString());
                            params.put("Password", staffpassword.getText().toString());
                            params.put("Per1", recordper1);
                            params.put("Per2", recordper2);
                            params.put("IsAppoint", recordisappoint);

                            // The checks run in order name, account, password, shop, and only the
                            // first failure is reported. Example: a filled name with an empty
                            // account sends message 5, and the password is not checked. The
                            // request is posted only when all four pass.
                            if (StringUtils.isEmpty(staffname.getText().toString())) {
                                Message message = Message.obtain();
                                message.what = 4;
                                handler.sendMessage(message);
                            } else if (StringUtils.isEmpty(staffaccountnum.getText().toString())) {
                                Message message = Message.obtain();
                                message.what = 5;
                                handler.sendMessage(message);
                            } else if (StringUtils.isEmpty(staffpassword.getText().toString())) {
                                Message message = Message.obtain();
                                message.what = 6;
                                handler.sendMessage(message);
                            } else if (StringUtils.isEmpty(staffshop.getText().toString())) {
                                Message message = Message.obtain();
                                message.what = 7;
                                handler.sendMessage(message);
                            } else {
                                String path = "https://staff-api.example/PC/UserMgt/AddOrUpdateUser";
                                String data = HttpUtils.submitPostData(path, Constant.getMyBase, params, "utf-8");
                                System.out.println(data);
                                JSONObject json = new JSONObject(data);
                                // A response without Tips throws here, so message 2 is never sent
                                // and the screen stays open.
                                getTips = json.getString("Tips");
                                Message message = Message.obtain();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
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

    /**
     * Encodes the bitmap as PNG into memory for the Base64 upload. PNG is lossless, so the quality
     * value 100 has no effect and the size depends on the cropped image's pixels.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity caches a managed dialog after the first showDialog for an id. Only the
        // first opening reads mYear, mMonth and mDay; later openings reuse the same picker.
        switch (id) {
            case DATE_DIALOG:
                return new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mdateListener, mYear, mMonth, mDay);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the picked date and rewrites the label, adding 1 to the zero-based month;
        // example: year Y, month 11, day 3 shows Y-12-3.
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // 在这里获取用户选择的时间
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            stafftime.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
        }
    };

    /**
     * Builds the photo-source sheet anchored to the bottom at full width. Its three buttons report
     * to this activity's onClick. If the dialog has no window, it returns before showing, and
     * dialog still holds the unshown sheet.
     */
    public void show() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);

        v.findViewById(R.id.choosePhoto).setOnClickListener(this);
        v.findViewById(R.id.takePhoto).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);

        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * The camera writes to a new file named by the current milliseconds in the external storage
     * root. Because EXTRA_OUTPUT is set, onActivityResult crops from tempFile rather than from the
     * result intent.
     */
    private void getPicFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    /**
     * Opens an image picker; its result URI arrives in the ALBUM_REQUEST_CODE branch.
     */
    private void getPicFromAlbm() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * Requests a square crop (aspect 1:1) scaled to 300 by 300 and written as JPEG to small.jpg in
     * the external storage root. Each crop overwrites that same file, which uritempFile then
     * points at. The grant flags let the crop activity read the source and write the output.
     */
    private void cropPhoto(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Writes the bitmap to name plus ".jpg" in the external storage root, creating that directory
     * if it is missing. It returns the file's absolute path, or null when writing throws an
     * IOException.
     */
    public String saveImage(String name, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = name + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
