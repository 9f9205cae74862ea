/*
 * Hosts one web page in a MyWebViewLayout and acts as the native end of its JavaScript bridge: the
 * page calls InJavaScript.sendTo(code, content), onJsBack turns that into a Message on mHandler,
 * and onHandlerBack then runs on the main thread and switches on the code to change the title bar,
 * share, locate, scan, show pictures, set up printing, run speech recognition or synthesis, or
 * move between stacked pages. Answers go back to the page by loading
 * javascript:$.Raw.CallBack(code,'text') URLs whose text is escaped by jsString. Activities
 * started for a result, and the web file choosers, report back through onActivityResult, which
 * answers the WebView callbacks held in mUploadMessage and mFilePathCallback between the two
 * calls. onCreateView must run first, because it builds the views, the UploadAvatar helper and the
 * location manager that the later handlers and onDestroy use.
 */
package com.fenvolio.myzs.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvolio.myzs.R;
import com.fenvolio.myzs.activity.BillStorageActivity;
import com.fenvolio.myzs.activity.MainActivity;
import com.fenvolio.myzs.activity.ShowPictureAvtivity;
import com.fenvolio.myzs.activity.TestTwoActivity;
import com.fenvolio.myzs.activity.WebLoginActivity;
import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.app.Powers;
import com.fenvolio.myzs.content.Constants;
import com.fenvolio.myzs.content.ServerContent;
import com.fenvolio.myzs.content.WebPageJumpStrategy;
import com.fenvolio.myzs.json.Body;
import com.fenvolio.myzs.json.MyJson;
import com.fenvolio.myzs.json.SearchBoxJson;
import com.fenvolio.myzs.observer.IListenerBFS;
import com.fenvolio.myzs.observer.ListenerManagerBFS;
import com.fenvolio.myzs.observer.ListenerManagerFourth;
import com.fenvolio.myzs.observer.ListenerManagerFourthFinish;
import com.fenvolio.myzs.observer.ListenerManagerOne;
import com.fenvolio.myzs.observer.ListenerManagerThree;
import com.fenvolio.myzs.observer.ListenerManagerThreeFinish;
import com.fenvolio.myzs.observer.ListenerManagerTwo;
import com.fenvolio.myzs.observer.ListenerManagerTwoFinish;
import com.fenvolio.myzs.print.PrinterSettingActivity;
import com.fenvolio.myzs.receiver.NetChangedReceiver;
import com.fenvolio.myzs.util.Account;
import com.fenvolio.myzs.util.BDLocationManager;
import com.fenvolio.myzs.util.HexUtils;
import com.fenvolio.myzs.util.ImageFilePath;
import com.fenvolio.myzs.util.JsonParser;
import com.fenvolio.myzs.util.Logger;
import com.fenvolio.myzs.util.MdUtils;
import com.fenvolio.myzs.util.MyToast;
import com.fenvolio.myzs.util.SPHelper;
import com.fenvolio.myzs.util.SendShare;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.util.UploadAvatar;
import com.fenvolio.myzs.util.Util;
import com.fenvolio.myzs.view.HeaderTitleLayout;
import com.fenvolio.myzs.view.MyWebViewLayout;
import com.fenvolio.myzs.ys.activity.ConfigMainActivity;
import com.fenvolio.myzs.ys.activity.Constant;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.tsz.afinal.FinalBitmap;

import org.obrovo.app.imagelib.widget.PicSelectActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类的Fragment
 */
public class BaseFragment extends Fragment implements IListenerBFS {
    /**
     * These constants are the msg.what codes that the page sends through sendTo and that
     * onHandlerBack switches on. Several reappear as the first argument of the page's CallBack,
     * for example 5, 6, 10 and 31. Any new code must not match another case label in that switch,
     * including BDLocationManager.LOCATION_RESULT.
     */
    protected static final int ADD_ESSAY = 21;
    protected static final int BLUET_PRINT = 51;
    protected static final int CHANGE_PICTURE = 32;
    protected static final int CHANGE_TITLE = 200;
    protected static final int CHANGE_TITLE_NEW = 36;
    protected static final int CURRENT_NUMBER = 31;
    protected static final int FIRST_INSTALL = 11;
    protected static final int GET_DEVICE_ID = 6;
    protected static final int LITTLE_RED_DOT = 35;
    protected static final int LOACATION_CALLBACK = 10;
    protected static final int LOGIN_ICON = 300;
    protected static final int LOGIN_STATUS = 41;
    /**
     * Request code for the picture picker launched by UP_WINEBEAUTY. It belongs to the
     * request-code space of onActivityResult, not the message-code space above.
     */
    private static final int REQUEST_CODE_SELECT_PICTURE = 297;
    protected static final int RETURN_REFRESH = 30;
    protected static final int SEARCH_BOX = 42;
    protected static final int SEARCH_BOX_HIDE = 39;
    protected static final int SET_VERSION = 5;
    protected static final int SHARE = 9;
    protected static final int SHOW_PICTURE = 20;
    protected static final int SWEEP_ONE_SWEEP = 40;
    /**
     * Request code for the scanner. The page asks with message 40, and the scan result is sent
     * back as CallBack(40, ...) under this separate code.
     */
    private static final int SWEEP_ONE_SWEEP_VALUE = 301;
    protected static final int UPLOAD_AVATAR = 1;
    protected static final int UP_WINEBEAUTY = 34;
    /**
     * Message 60 starts dictation. Its results go back as CallBack 61 (partial) or 62 (final); 63
     * speaks text aloud and 64 cancels dictation.
     */
    private static final int VOICE_IDENTIFY = 60;
    private static final int VOICE_IDENTIFY_BACK = 63;
    private static final int VOICE_IDENTIFY_CLOSE = 64;

    /**
     * Set by init after the first load, so later init calls leave the current page alone.
     */
    protected boolean isInit;
    protected HeaderTitleLayout titleBar;
    protected BDLocationManager locationManager;
    public MyWebViewLayout webLayout;
    public String url;
    /**
     * Layer number of this page. It is reported to the page by CURRENT_NUMBER and used by
     * RETURN_REFRESH to pick which finish or refresh broadcast to send. It is not assigned in this
     * class, so it stays 0 unless something else sets it.
     */
    public int ceng;

    @Override
    public void startActivity(Intent intent) {
        // Each activity launched through this method, including those from the inner web clients,
        // gets the slide-in animation. SHOW_PICTURE calls super.startActivity directly so it can
        // use a zoom animation instead.
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // This adds the same slide-in animation for launches that expect a result; the result
        // comes back to this fragment's onActivityResult.
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the layout is inflated with a null parent, the root's layout params are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_center, null);
        titleBar = (HeaderTitleLayout) view.findViewById(R.id.title_bar);
        webLayout = (MyWebViewLayout) view.findViewById(R.id.web_layout);
        // The page reaches this bridge as window.InJavaScript.sendTo(code, content).
        webLayout.getWebView().addJavascriptInterface(new InJavaScript(), "InJavaScript");
        webLayout.getWebView().setOnKeyListener(null);
        titleBar.setWebView(webLayout.getWebView());
        titleBar.setLayout(webLayout.getRefreshLayout());
        // The helper is created here; onActivityResult and onDestroy call it without a null check,
        // so they depend on the view having been created.
        mUploadAvatar = new UploadAvatar(getActivity(), webLayout);

        // The location manager reports back through mHandler, so its results arrive in
        // onHandlerBack as LOCATION_RESULT messages.
        locationManager = new BDLocationManager(mHandler);
        // Registration lets ListenerManagerBFS broadcasts reach bfs(); onDestroy removes it again.
        ListenerManagerBFS.getInstance().registerListtener(this);
        titleBar.leftGon();
        translucentStatusBar(getActivity(), false);
        return view;
    }

    /**
     * 设置全屏或非全屏，Activity中使用
     *
     * @param fullScreen 是否全屏
     */
    public static void translucentStatusBar(Activity activity, boolean fullScreen) {
        // With fullScreen true, the translucent flag is cleared and the bar is made transparent
        // while layout flags let content extend beneath it. With fullScreen false, the translucent
        // flag is set and the UI flags are reset to visible. Both paths then stop the first
        // content child from fitting system windows, so it gets no inset padding.
        // setStatusBarColor needs API 21 or later.
        Window window = activity.getWindow();
        // 允许窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        if (fullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        } else {
            // 让内容显示到状态栏部分
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // 设置根布局的参数为不预留系统窗口区域，适用于非全屏模式下，控制内容显示在状态栏下侧
        {
            ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            // The child is null when this runs before the activity has set its content view; then
            // only the window flags change.
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
                ViewCompat.requestApplyInsets(mChildView);
            }
        }
    }


    /**
     * It loads only when url is non-empty and the view exists. A call made before onCreateView
     * does nothing and leaves isInit false, so a later call still performs the first load.
     */
    public void init() {
        if (!isInit && StringUtils.isNotEmpty(url) && webLayout != null) {
            webLayout.startUrl(url);
            isInit = true;
        }
    }

    /**
     * Signed, encoded identity string built by storeMyBase; the same value is also copied to
     * Constant.getMyBase.
     */
    public String mybase;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver is created after the activity exists because it is set up with that
        // activity. onDestroy unregisters it from the same activity.
        super.onActivityCreated(savedInstanceState);
        mNetChangedReceiver = new NetChangedReceiver();
        mNetChangedReceiver.setOnNetChangedListener(getActivity(), new NetChangedReceiver.OnNetChangedListener() {
            @Override
            public void onNetConnected(boolean connection) {
                if (webLayout != null) {
                    // The layout is told about every change, whether connected or not; the reload
                    // below runs only when connection is true.
                    webLayout.onNetChanged(connection);
                }
                // The error page, or no page yet (PullableWebView reports "null"), loads the tab's
                // page; any other page reloads itself.
                if (connection && webLayout != null && StringUtils.isNotEmpty(url)) {
                    if (webLayout.getUrl().equals("file:///android_asset/error_page.html") || webLayout.getUrl().equals("null")) {
                        webLayout.loadUrl(url);
                    } else {
                        webLayout.getWebView().reload();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result first goes to mUploadAvatar.handleResult, whatever its request code, before
        // the cases below inspect it.
        super.onActivityResult(requestCode, resultCode, data);
        mUploadAvatar.handleResult(requestCode, resultCode, data);
        switch (requestCode) {
            //扫一扫的结果
            case SWEEP_ONE_SWEEP_VALUE:
                if (data != null) {
                    // The scanner returns its text under the extra "sweep".
                    String result = data.getStringExtra("sweep");
                    // 扫描内容作为JS字符串传入，转义引号和反斜杠
                    String escaped = jsString(result);
                    webLayout.loadUrl("javascript:$.Raw.CallBack(40,'" + escaped + "')");
                    break;
                }
            // A child screen returning RESULT_OK under this code asks for the current page to be
            // reloaded.
            case Constants.ACTIVITY_BACK_UPDATE:
                if (resultCode == Activity.RESULT_OK) {
                    webLayout.getWebView().reload();
                }
                break;
        }

        // Three request codes serve the WebView file inputs: 2 and 3 serve the single-Uri
        // callback, and INPUT_FILE_REQUEST_CODE (1) serves the Uri array callback from
        // onShowFileChooser. A callback is cleared after it is answered so the next chooser starts
        // clean.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == this.mUploadMessage) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (result != null) {
                String path = ImageFilePath.getPath(getActivity(), result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK with no data, the camera wrote to the EXTRA_OUTPUT file, so the
                // stored "file:"-prefixed camera path is returned. Otherwise the picked item's
                // data string is used. A cancel sends null to the callback.
                if (data == null) {
                    if (mCameraPhotoPath != null) {
                        Logger.d("camera_photo_path", mCameraPhotoPath);
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    Logger.d("camera_dataString", dataString);
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else if (requestCode != FILECHOOSER_RESULTCODE_VOID) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The array callback takes priority over the single one. A cancel answers with an empty
        // array or Uri.EMPTY rather than null, but RESULT_OK with no data answers with new
        // Uri[]{null}.
        if (requestCode == FILECHOOSER_RESULTCODE_VOID) {
            if (mUploadMessage == null && mFilePathCallback == null)
                return;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (mFilePathCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mFilePathCallback.onReceiveValue(new Uri[]{result});
                    mFilePathCallback = null;
                } else {
                    mFilePathCallback.onReceiveValue(new Uri[]{});
                    mFilePathCallback = null;
                }

            } else if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            }
        }
    }

    /**
     * The name comes from a 12-hour hhmmss stamp, so 14:05:09 gives 020509tmp.png in the external
     * storage root. Picks one second apart get different names, but 02:05:09 and 14:05:09 share
     * one. An existing file is reused, not recreated, and an IOException is only logged, so the
     * File is still returned. The method also sets mCameraPhotoPath to the bare absolute path.
     */
    private File createImageFile() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("hhmmss");
        String timeStamp = timeStampFormat.format(new Date());
        String imageFileName = timeStamp + "tmp.png";
        File file = new File(Environment.getExternalStorageDirectory() + "/", imageFileName);
        mCameraPhotoPath = file.getAbsolutePath();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static String jsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\') {
                sb.append("\\\\");
            } else if (ch == '\'') {
                sb.append("\\'");
            } else if (ch == '"') {
                sb.append("\\\"");
            } else if (ch == '\n') {
                sb.append("\\n");
            } else if (ch == '\r') {
                sb.append("\\r");
            } else if (ch == '%') {
                sb.append("\\u0025");
            } else if (ch == (char) 0x2028) {
                sb.append("\\u2028");
            } else if (ch == (char) 0x2029) {
                sb.append("\\u2029");
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private void closeKeyboard() {
        if (getActivity() != null) {
            // peekDecorView returns null when the window's decor has not been created yet; in that
            // case there is no keyboard to hide and nothing is done.
            View v = getActivity().getWindow().peekDecorView();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public class InJavaScript {
        @JavascriptInterface
        public void sendTo(int code, String content) {
            onJsBack(code, content);
        }
    }

    /**
     * Subclasses may override this to intercept page messages. When content is null, msg.obj is
     * null and String.valueOf turns it into the text null in the cases below.
     */
    protected void onJsBack(int code, String content) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = code;
            msg.obj = content;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 处理JS发来的消息
     *
     * @param msg JS发来的消息
     */
    protected void onHandlerBack(Message msg) {
        // This runs on the main thread through mHandler. A message that arrives before the view
        // exists is dropped.
        if (webLayout == null) {
            return;
        }
        switch (msg.what) {
            case UPLOAD_AVATAR:
                // The chosen photo comes back through onActivityResult to
                // mUploadAvatar.handleResult.
                mUploadAvatar.showSelectPhotoDialog();
                break;
            case CHANGE_TITLE_NEW:
                // Expects JSON whose t field is the title text and whose c field is JavaScript to
                // run on tap. For example, {"t":"Save","c":"save()"} shows Save and loads
                // javascript:save() on click; c is used as given, without escaping.
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    try {
                        final MyJson title = new Gson().fromJson(String.valueOf(msg.obj), MyJson.class);
                        titleBar.titleText();
                        titleBar.titleTextViewnew2.setText(title.t);
                        titleBar.setTextnew2OnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String c = title.c;
                                webLayout.loadUrl("javascript:" + c);

                            }
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case LITTLE_RED_DOT:
                MainActivity.red(String.valueOf(msg.obj));
                break;
            case UP_WINEBEAUTY:
                // The count is passed to the picker as a string under the extra UP_TP.
                MyJson upload = new Gson().fromJson(String.valueOf(msg.obj), MyJson.class);
                if (Integer.valueOf(upload.count) != null) {
                    final Intent intent = new Intent(getActivity(), PicSelectActivity.class);
                    intent.putExtra("UP_TP", String.valueOf(upload.count));
                    startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
                }
                break;
            case GET_DEVICE_ID:
                // The device id is read from the preferences key ONLY_ID; the default is an empty
                // string.
                webLayout.loadUrl("javascript:$.Raw.CallBack(6,'" + jsString(SPHelper.getString(getActivity(), "ONLY_ID", "")) + "')");
                System.out.println(SPHelper.getString(getActivity(), "ONLY_ID", ""));
                break;
            case SET_VERSION:
                webLayout.loadUrl("javascript:$.Raw.CallBack(5,'" + Util.getVersion() + "')");
                break;
            case CHANGE_TITLE:
                if (titleBar != null) {
                    // The raw content string goes to the title bar unparsed.
                    titleBar.changeFromCommand(String.valueOf(msg.obj));
                }
                break;
            case SHARE:
                // Without storage permission, this only asks for it and drops the share, so the
                // page must send the request again after permission is granted. JSON fields t, d,
                // p and u go to SendShare.send in that order.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Powers.StoragePower(getActivity());
                } else {
                    Body.Share share = new Gson().fromJson(String.valueOf(msg.obj), Body.Share.class);
                    if (share != null) {
                        SendShare.send(getActivity(), share.t, share.d, share.p, share.u);
                    }
                }
                break;
            case LOACATION_CALLBACK:
                if (!getActivity().isFinishing()) {
                    // The location manager was created with mHandler, so the fix returns later as
                    // a LOCATION_RESULT message, handled in the next case.
                    locationManager.initLocation();
                }
                break;
            case BDLocationManager.LOCATION_RESULT:
                // 定位结果：地址在obj中，经纬度在data中
                if (!getActivity().isFinishing()) {
                    Bundle locationData = msg.getData();
                    if (locationData != null) {
                        String locationAddress = String.valueOf(msg.obj);
                        double latitude = locationData.getDouble("latitude");
                        double longitude = locationData.getDouble("longitude");
                        // Builds a small JSON, quoting the address with JSONObject.quote, and then
                        // escapes the whole JSON again with jsString because it sits inside a
                        // single-quoted literal. For example, address ab, lat 1.5 and lon 2.0 give
                        // {"address":"ab","lat":1.5,"lon":2.0}, which is sent with each double
                        // quote written as \".
                        String locationJson = "{\"address\":" + JSONObject.quote(locationAddress)
                                + ",\"lat\":" + latitude + ",\"lon\":" + longitude + "}";
                        webLayout.loadUrl("javascript:$.Raw.CallBack(10,'" + jsString(locationJson) + "')");
                    }
                }
                break;
            case RETURN_REFRESH:
                // The JSON fields l, i and r are checked one after another, not as alternatives,
                // so one command can finish this screen, open a main tab and send a refresh.
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    try {
                        MyJson returnCommand = new Gson().fromJson(String.valueOf(msg.obj), MyJson.class);
                        // l=1 finishes this screen. l=2 first broadcasts finish2, finish3 or
                        // finish4 when ceng is 3, 4 or 5, then finishes; for any other ceng it
                        // does nothing. l=3 and l=4 return to the main screen with this page's
                        // url. l above 4 starts MainActivity and finishes this screen.
                        if (returnCommand.l == 1) {
                            getActivity().finish();
                        } else if (returnCommand.l == 2) {
                            if (ceng == 3) {
                                ListenerManagerTwoFinish.getInstance().sendBroadCast("finish2");
                                getActivity().finish();
                            } else if (ceng == 4) {
                                ListenerManagerThreeFinish.getInstance().sendBroadCast("finish3");
                                getActivity().finish();
                            } else if (ceng == 5) {
                                ListenerManagerFourthFinish.getInstance().sendBroadCast("finish4");
                                getActivity().finish();
                            }
                        } else if (returnCommand.l == 3) {
                            MYZSApplication.getInstance().backToMain(url);
                        } else if (returnCommand.l == 4) {
                            MYZSApplication.getInstance().backToMain(url);
                        } else if (returnCommand.l > 4) {
                            startActivity(new Intent(getActivity(), MainActivity.class));
                            getActivity().finish();
                        }

                        // i values 0 to 3 each select a fixed main-screen address; other values
                        // open nothing.
                        if (returnCommand.i == 0) {
                            MYZSApplication.getInstance().backToMain("https://portal.example/Home");
                        } else if (returnCommand.i == 1) {
                            MYZSApplication.getInstance().backToMain("https://portal.example/CK");
                        } else if (returnCommand.i == 2) {
                            MYZSApplication.getInstance().backToMain("https://portal.example/Reserve");
                        } else if (returnCommand.i == 3) {
                            MYZSApplication.getInstance().backToMain("https://portal.example/Account/Index");
                        }

                        if (returnCommand.r == 0) {

                        } else if (returnCommand.r == 1) {
                            if (ceng == 0) {
                                ListenerManagerOne.getInstance().sendBroadCast("第一层的消息");

                            }
                            switch (ceng - returnCommand.l) {
                                case 1:
                                    ListenerManagerOne.getInstance().sendBroadCast("第一层的消息");
                                    break;
                                case 2:
                                    ListenerManagerTwo.getInstance().sendBroadCast("第二层的消息");
                                    break;
                                case 3:
                                    ListenerManagerThree.getInstance().sendBroadCast("第三层的消息");
                                    break;
                                case 4:
                                    ListenerManagerFourth.getInstance().sendBroadCast("第四层的消息");
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case CURRENT_NUMBER:
                // Reports this page's layer number to the page.
                webLayout.loadUrl("javascript:$.Raw.CallBack(31,'" + ceng + "')");
                break;

            case CHANGE_PICTURE:
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    // Strips one character from each end, such as surrounding quotes, so 'pic.png'
                    // becomes pic.png. The content must be at least two characters long for this
                    // substring to succeed.
                    String newUrl = (String.valueOf(msg.obj))
                            .subSequence(1, String.valueOf(msg.obj).length()).toString();
                    String pictureUrl = newUrl.substring(0, newUrl.length() - 1);
                    FinalBitmap.mFinalBitmap.display(titleBar.rightButton, pictureUrl);
                }
                break;

            case SHOW_PICTURE:
                // When permission is missing it is requested, but the viewer still opens. The JSON
                // is passed on unparsed as PICS_JSON, and super.startActivity is used so the zoom
                // animation replaces the slide one.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Powers.StoragePower(getActivity());
                }
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    Intent intent = new Intent(getActivity(), ShowPictureAvtivity.class);
                    intent.putExtra("PICS_JSON", String.valueOf(msg.obj));
                    super.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.alpha_out);
                }
                break;

            case SWEEP_ONE_SWEEP:

                // Any non-empty content opens the scanner; the content itself is not used.
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SWEEP_ONE_SWEEP_VALUE);
                }
                break;

            case SEARCH_BOX_HIDE:
                MyJson searchBoxShow = new Gson().fromJson(String.valueOf(msg.obj), MyJson.class);
                // h=1 shows the second search box and h=0 hides it; any other value leaves it
                // unchanged.
                if (searchBoxShow.h == 1) {
                    titleBar.initEditText2();
                } else if (searchBoxShow.h == 0) {
                    titleBar.initEditText2GONE();
                }
                break;

            case LOGIN_STATUS:
                titleBar.titleTextG();
                break;

            case SEARCH_BOX:

                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    try {
                        // p is the hint text. With i=1, a tap sends the typed text as CallBack 33
                        // and clears the box, and empty text is ignored. With i=0, touch focus is
                        // turned off and a tap only sends CallBack 37, leaving the search to the
                        // page.
                        final SearchBoxJson searchBox = new Gson().fromJson(String.valueOf(msg.obj), SearchBoxJson.class);
                        titleBar.initEditText3();
                        titleBar.input3.setHint(searchBox.p);
                        if (searchBox.i == 1) {
                            titleBar.setinput3OnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String text = titleBar.input3.getText().toString();
                                    if (text.length() != 0) {
                                        webLayout.loadUrl("javascript:$.Raw.CallBack(33,'" + jsString(text) + "')");
                                        titleBar.input3.setText("");
                                    }
                                }
                            });
                        } else if (searchBox.i == 0) {
                            titleBar.input3.isFocusable();
                            titleBar.input3.setFocusableInTouchMode(false);
                            titleBar.setinput3OnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    webLayout.loadUrl("javascript:$.Raw.CallBack(37)");
                                }
                            });
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case BLUET_PRINT:
                MyJson printJson = new Gson().fromJson(String.valueOf(msg.obj), MyJson.class);
                // The signed identity is stored for every print message, before act is checked. rt
                // and st are concatenated into strings, so a null value becomes the text null.
                storeMyBase(printJson.uid, "" + printJson.rt, "" + printJson.st);
                if (printJson.act == 1) {
                    Intent openintent = new Intent(getActivity(), PrinterSettingActivity.class);
                    // The whole receipt JSON is handed over through a static setter before the
                    // settings screen starts.
                    PrinterSettingActivity.setReceiptJson(String.valueOf(msg.obj));
                    startActivity(openintent);
                } else if (printJson.act == 2) {
                    // Management mode needs a non-empty uid and st. ot, rt and st must all parse
                    // as integers; the break inside the catch leaves the switch without opening
                    // the screen.
                    if (StringUtils.isNotEmpty(printJson.uid)) {
                        Intent openintent = new Intent(getActivity(), ConfigMainActivity.class);
                        if (StringUtils.isNotEmpty(printJson.st)) {
                            // ot、rt、st 必须是数字，否则不进入管理页
                            int rt, st;
                            try {
                                Integer.parseInt(printJson.ot);
                                rt = Integer.parseInt(printJson.rt);
                                st = Integer.parseInt(printJson.st);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                break;
                            }

                            // Conditions are checked in order: st 5 with rt 0 or 1 gives 2, any rt
                            // 2 gives 2, st 4 gives 3, and everything else gives 1. For example,
                            // st 4 with rt 2 gives 2 because rt is tested first, and st 5 with rt
                            // 3 gives 1.
                            if (st == 5 && rt == 1) {
                                Constant.getOtRt = 2;
                            } else if (st == 5 && rt == 0) {
                                Constant.getOtRt = 2;
                            } else if (rt == 2) {
                                Constant.getOtRt = 2;
                            } else if (st == 4) {
                                Constant.getOtRt = 3;
                            } else {
                                Constant.getOtRt = 1;
                            }
                            // Only st equal to "5" shows the shop code taken from oid; any other
                            // status clears it. These static fields are set before the activity
                            // starts.
                            if (printJson.st.equals("5")) {
                                Constant.IsDisplay = "0";
                                Constant.ShopCode = printJson.oid;
                            } else {
                                Constant.IsDisplay = "1";
                                Constant.ShopCode = null;
                            }
                            startActivity(openintent);

                        }
                    }
                }

                break;

            case VOICE_IDENTIFY:
                // The speech utility and a new recognizer are created on every message. The
                // preferences set here must exist before setParam reads them.
                SpeechUtility.createUtility(getActivity(), "appid=YOUR_APP_ID");
                mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
                mSharedPreferences = getActivity().getSharedPreferences("iat", Activity.MODE_PRIVATE);

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Without microphone permission, this only asks for it and does not listen, so
                    // the page must send 60 again.
                    Powers.AudioPower(getActivity());
                } else {
                    // A value of 2 marks a session in progress. The buffer and the segment map are
                    // cleared so text from an earlier session is not carried over.
                    isiatend = 2;
                    //清空参数
                    buffer.setLength(0);
                    mIatResults.clear();
                    //设置参数
                    setParam();
                    //启动识别
                    ret = mIat.startListening(mRecognizerListener);
                }

                break;

            case VOICE_IDENTIFY_CLOSE:
                // 关闭讯飞语音转写（未开始时没有识别器）
                if (mIat != null) {
                    mIat.cancel();
                }
                break;

            case LOGIN_ICON:
                // Calls the page function $.Call with a fixed argument.
                webLayout.loadUrl("javascript:$.Call('美助手')");
                break;


            case VOICE_IDENTIFY_BACK:
                // Text-to-speech: the iat field is spoken with the voice named in voicename, or
                // xiaoqi when that is empty. A new synthesizer is created on every message, and
                // its listener ignores every event.
                SpeechUtility.createUtility(getActivity(), "appid=YOUR_APP_ID");
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    Powers.AudioPower(getActivity());
                } else {
                    MyJson speech = new Gson().fromJson(String.valueOf(msg.obj), MyJson.class);
                    String text = speech.iat;// 文字转语音
                    SpeechUtility.createUtility(getActivity(), "appid=YOUR_APP_ID");
                    // 1.创建SpeechSynthesizer对象
                    SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(getActivity(), null);
                    // 2.合成参数设置
                    mTts.setParameter("params", null);
                    mTts.setParameter("engine_type", "cloud");
                    if (StringUtils.isNotEmpty(speech.voicename)) {
                        mTts.setParameter("voice_name", speech.voicename);
                    } else {
                        mTts.setParameter("voice_name", "xiaoqi");
                    }

                    mTts.setParameter("speed", "50");
                    mTts.setParameter("pitch", "50");
                    mTts.setParameter("volume", "100");
                    mTts.setParameter("stream_type", "3");
                    mTts.setParameter("request_audio_focus", "true");
                    mTts.setParameter("tts_audio_path", "./sdcard/iflytek.pcm");
                    mTts.startSpeaking(text, listener);                       // 3.开始合成
                }

                break;

            case ADD_ESSAY:
                // Expects a shops array whose entries have name and code fields, plus userid and
                // type. name and code go into two parallel lists in the same order, so index n of
                // each describes the same shop. A missing field throws JSONException, which is
                // only logged, and then nothing opens.
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        JSONArray arr = jsonObject.getJSONArray("shops");
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            list.add(arr.getJSONObject(i).get("name").toString());
                        }
                        ArrayList<String> list2 = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            list2.add(arr.getJSONObject(i).get("code").toString());
                        }
                        String userId = jsonObject.getString("userid");
                        int type = jsonObject.getInt("type");
                        if (userId != null) {
                            // The user id is saved under User_ID and passed to the billing screen
                            // together with type and both lists.
                            SPHelper.saveString(getActivity(), "User_ID", userId);
                            Intent intent = new Intent(getActivity(), BillStorageActivity.class);
                            if (userId != null) {
                                intent.putExtra("userid", userId);
                                intent.putExtra("type", type);
                                intent.putStringArrayListExtra("name", list);
                                intent.putStringArrayListExtra("code", list2);
                            }
                            startActivity(intent);
                        } else {
                            MyToast.getInstance().showText("请先登录！", Toast.LENGTH_SHORT);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void bfs(String s) {
        titleBar.titleTextG();
        titleBar.initEditText2GONE();
    }

    /**
     * Request codes used by onActivityResult to tell the chooser flows apart.
     * INPUT_FILE_REQUEST_CODE goes with the array callback; the other two go with the single-Uri
     * callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    private static final int FILECHOOSER_RESULTCODE_VOID = 3;
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Only one callback of each kind is held at a time. Each is answered and set to null in
     * onActivityResult; a new request replaces the old one.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Camera output path with a "file:" prefix, as set in onShowFileChooser, and returned when the
     * camera reports RESULT_OK with no data.
     */
    private String mCameraPhotoPath;

    /**
     * Chrome client that serves file inputs through the fields above and copies the page title
     * into the title bar.
     */
    protected class BaseWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // A request still pending is answered with null first, so the earlier file input is
            // closed before it is replaced.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            // Camera capture is offered only when an app can handle it and the output file exists.
            // Otherwise the chooser shows just the content picker, and video capture is left out
            // too.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (Exception e) {
                    Log.e("WebViewSetting", "Unable to create Image File", e);
                }
                if (photoFile != null) {
                    // createImageFile stored the bare path; the "file:" prefix added here lets
                    // onActivityResult parse it back as a Uri.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                    System.out.println(mCameraPhotoPath);
                } else {
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");
            Intent videoSelectionIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // EXTRA_VIDEO_QUALITY 1 requests high quality.
            videoSelectionIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent, videoSelectionIntent};
                System.out.println(takePictureIntent);
            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Launched through this fragment, so the result reaches this onActivityResult under
            // INPUT_FILE_REQUEST_CODE.
            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
            return true;
        }

        /**
         * These three openFileChooser overloads are not part of the public WebChromeClient API;
         * older WebView versions find them by signature. Each one stores the single-Uri callback
         * and starts the chooser through the activity, so the result arrives at the activity's
         * onActivityResult under FILECHOOSER_RESULTCODE_VOID.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            getActivity().startActivityForResult(
                    Intent.createChooser(i, "Image Chooser"),
                    FILECHOOSER_RESULTCODE_VOID);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            getActivity().startActivityForResult(
                    Intent.createChooser(i, "Image Chooser"),
                    FILECHOOSER_RESULTCODE_VOID);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            getActivity().startActivityForResult(
                    Intent.createChooser(i, "Image Chooser"),
                    FILECHOOSER_RESULTCODE_VOID);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title bar shows whatever title the loaded page reports.
            titleBar.setTitle(title);
            super.onReceivedTitle(view, title);
        }

    }

    protected class BaseWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // A failed load is only stopped here; nothing else is shown by this client.
            view.stopLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After every finished load, the refresh indicator stops, JCollectionAuth is given
            // permission, and the page function Action4Approve24 is invoked.
            super.onPageFinished(view, url);
            webLayout.stopLoading();
            JCollectionAuth.setAuth(getActivity(), true);

            webLayout.loadUrl("javascript:Action4Approve24()");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Checks run in order, and the first match takes the URL away from the WebView. tel:
            // links ask through Powers.StatePower and then open the dialer. The ABOUT address
            // opens WebLoginActivity. URLs accepted by WebPageJumpStrategy.SECONDStrategy close
            // the keyboard and open TestTwoActivity with the URL. Returning false lets the WebView
            // load everything else itself.
            if (url.startsWith("tel:")) {
                Powers.StatePower(getActivity());
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            }
            if (url.equals(ServerContent.ABOUT)) {
                startActivity(new Intent(getActivity(), WebLoginActivity.class));
                return true;
            }
            if (WebPageJumpStrategy.SECONDStrategy(url)) {
                closeKeyboard();
                Intent intent = new Intent(MYZSApplication.getInstance(), TestTwoActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                return true;
            } else return false;
        }
    }

    /**
     * Dictation state: mIat is created anew on each message 60, and each result is read into the
     * fields below.
     */
    private SpeechRecognizer mIat;                                         // 语音识别对象
    /**
     * Maps a result's sn to its text. The LinkedHashMap keeps insertion order, so concatenating
     * its values gives the segments in the order they arrived.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();   // 缓存
    private String mEngineType = "cloud";
    private String resultType = "json";
    private String language = "zh_cn";// 语言区域
    /**
     * Return code of the latest startListening call.
     */
    int ret = 0;
    /**
     * Set to 2 while listening and to 1 by onEndOfSpeech. printResult sends the next text as final
     * (62) when it sees 1, then sets it back to 2.
     */
    private int isiatend;
    private SharedPreferences mSharedPreferences;
    /**
     * Accumulates text only for plain-format results.
     */
    private StringBuffer buffer = new StringBuffer();
    private String iatText;

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                // A non-zero code means the recognizer failed to start; it is only printed.
                System.out.println("初始化失败，错误码：" + code + "," + "请点击网址https://www.xfyun.cn/document/error-code" + "查询解决方案");
            }
        }
    };


    /**
     * resultType is fixed at json in this class, so each result goes to printResult. onEndOfSpeech
     * marks the next result as final, and onError sends CallBack 62 with empty text so the page
     * can close its dictation UI.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            isiatend = 1;
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (resultType.equals("json")) {
                printResult(results);
            } else if (resultType.equals("plain")) {
                buffer.append(results.getResultString());
                iatText = buffer.toString();
                Toast.makeText(getActivity(), iatText, Toast.LENGTH_SHORT).show();
                webLayout.loadUrl("javascript:$.Raw.CallBack(61,'" + jsString(iatText) + "')");
            }
        }

        @Override
        public void onError(SpeechError error) {
            webLayout.loadUrl("javascript:$.Raw.CallBack(62,'')");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * The synthesizer's listener has an empty body for every event.
     */
    private SynthesizerListener listener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };


    /**
     * mIat and mSharedPreferences must already be set, which message 60 does before calling this.
     * The preferences file iat can override accent, start and end silence timeouts (defaults 4000
     * and 2000 ms) and punctuation (default 0, none). The dwa=wpgs setting makes results carry the
     * pgs and rg fields that printResult uses to replace segments.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);

        if (language.equals("zh_cn")) {
            String accent = mSharedPreferences.getString("iat_language_preference",
                    "mandarin");
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", accent);
        } else {
            mIat.setParameter("language", language);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "2000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "0"));
        // 动态修正听写结果
        mIat.setParameter("dwa", "wpgs");
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    // 记住当前获取的地址
    private String address;

    /**
     * Keeps the city name from a fix with its last character removed; for example, Abcd becomes
     * Abc. A null location is ignored.
     */
    private BDLocationListener mMyLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            StringBuilder currentPosition = new StringBuilder();
            if (StringUtils.isNotEmpty(location.getCity())) {
                currentPosition.append(location.getCity());
            }
            address = currentPosition.deleteCharAt(currentPosition.length() - 1).toString();
        }
    };


    /**
     * The no-argument Handler is bound to the thread that creates the fragment, which is the main
     * thread, so onHandlerBack can touch views. Both the JavaScript bridge and the location
     * manager post to it.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                onHandlerBack(msg);
            }
        }
    };

    private NetChangedReceiver mNetChangedReceiver;

    @Override
    public void onPause() {
        super.onPause();
        if (webLayout != null && webLayout.getWebView() != null) {
            // Pausing the WebView with the fragment stops extra processing such as animations
            // while it is hidden; onResume restarts it.
            webLayout.getWebView().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webLayout != null && webLayout.getWebView() != null) {
            webLayout.getWebView().onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the avatar helper's cache and removes both listener registrations made at
        // creation. The helper exists only once onCreateView has run.
        mUploadAvatar.clearCache();
        ListenerManagerBFS.getInstance().unRegisterListener(this);
        if (mNetChangedReceiver != null) {
            mNetChangedReceiver.unRegisterSelf(getActivity());
        }
        super.onDestroy();
    }

    private void storeMyBase(String uid, String rt, String st) {  //业务操作方法
        // The identity is uid, rt and st joined by bars, for example u1|1|5. It is signed as
        // MdUtils.md5 of "timestamp=" plus the stamp, immediately followed by "id=" plus the id,
        // then MdUtils.md5 with the key, and the result is uppercased. The timestamp, signature
        // and id are wrapped in Account, serialized with Gson, hex-encoded, and Base64-encoded
        // last.
        String id = uid + "|" + rt + "|" + st;
        if (id != null) {
            String timestamp = MdUtils.Stamptime();           //获取时间戳
            String key = "YOUR_SIGN_KEY";
            String sign = MdUtils.md5("timestamp=" + timestamp + "id=" + id);
            String sign1 = MdUtils.md5(sign, key);
            String sign2 = sign1.toUpperCase();
            Account user = new Account(timestamp, sign2, id);
            String json = new Gson().toJson(user);
            String json2 = HexUtils.str2HexStr(json);
            String base64Str = MdUtils.encodedBase64(json2);
            mybase = base64Str;
            Constant.getMyBase = mybase;
        }
    }

    UploadAvatar mUploadAvatar;

    public static void parseIatResult(RecognizerResult result) {

        JsonParser.parseIatResult(result.getResultString());
    }


    private void printResult(RecognizerResult results) {
        // Builds the text shown so far from the segments. For example, results sn 1 "he" and sn 2
        // "llo" give hello; then sn 3 with pgs rpl and rg [1,2] and text "hello world" removes
        // keys 1 and 2 and leaves hello world. A replaced key that is put back keeps its old
        // position in the map.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        String pgs = null;
        String rg = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
            pgs = resultJson.optString("pgs");
            rg = resultJson.optString("rg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (pgs.equals("rpl")) {
            String range = rg.replace("[", "");
            String finalString = range.replace("]", "");
            String[] arr = finalString.split(",");
            int x = Integer.parseInt(arr[0]);
            int y = Integer.parseInt(arr[1]);
            for (int i = x; i <= y; i++) {
                mIatResults.remove("" + i);
            }
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        iatText = resultBuffer.toString();
        // After onEndOfSpeech the text goes out as final (62) and the flag goes back to 2; any
        // other result is sent as partial (61).
        if (isiatend == 1) {
            webLayout.loadUrl("javascript:$.Raw.CallBack(62,'" + jsString(iatText) + "')");
            isiatend = 2;
        } else {
            webLayout.loadUrl("javascript:$.Raw.CallBack(61,'" + jsString(iatText) + "')");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes 1 to 4 are handled the same way: one toast per permission saying whether
        // it was granted. Other codes show nothing.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(),
                            "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getActivity(),
                            "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }
        if (requestCode == 2) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(),
                            "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getActivity(),
                            "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }

        if (requestCode == 3) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(),
                            "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getActivity(),
                            "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }
        if (requestCode == 4) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(),
                            "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getActivity(),
                            "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }
    }
}
