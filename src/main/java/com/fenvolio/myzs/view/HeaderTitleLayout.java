/*
 * Builds an app header bar: a status-bar strip, a title that can be one line or a two-part title
 * with an arrow, three search inputs, left and right image buttons, and a location text, all
 * inflated from one layout. changeFromCommand is the main entry. It parses a JSON style command
 * into Body and then sets colors, title alignment, pull-down on the web view, and up to three
 * extra buttons. Those buttons either open the next test activity with a URL or run script in the
 * web view. Input events, and the hoemYY broadcast from the ListenerManagerHomeYY singleton, also
 * call into the page through mWebView. So setWebView, setTitle and the icon setters must run
 * before changeFromCommand, because it reads mWebView, mTitle and the stored icon ids.
 */
package com.fenvolio.myzs.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.activity.BaseActivity;
import com.fenvolio.myzs.activity.TestFiveActivity;
import com.fenvolio.myzs.activity.TestFourthActivity;
import com.fenvolio.myzs.activity.TestThirdActivity;
import com.fenvolio.myzs.activity.TestTwoActivity;
import com.fenvolio.myzs.json.Body;
import com.fenvolio.myzs.observer.IListenerHomeYY;
import com.fenvolio.myzs.observer.ListenerManagerHomeYY;
import com.fenvolio.myzs.util.StringUtils;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;

/**
 * Implements IListenerHomeYY so the singleton manager can call hoemYY on each registered header.
 */
public class HeaderTitleLayout extends RelativeLayout implements IListenerHomeYY {

	private Context mContext;
	private ImageView leftButton;// 左侧按钮
	private ImageView leftButtonTwo;// 左侧按钮2
	public ImageView rightButton;// 右侧按钮
	private ImageView rightButtonTwo;// 右侧按钮2
	public TextView titleTextView;// 标题文本
	private TextView titleTextViewnew1;// 标题文本
	public TextView titleTextViewnew2;// 标题文本
	public ImageView titlev;// 标题箭头
	public EditText input;// 文本框首页
	public EditText input2;// 文本框草箱
	public EditText input3;// 文本框消息
	private RelativeLayout titlenew;// 标题文本
	private TextView tv_left;// 地点
	private TextView righttext;
	public RelativeLayout headerLayout;// 标题栏
	public ImageView status_bar;// 状态栏
	private PullToRefreshLayout layout;

	public HeaderTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeaderTitleLayout(Context context) {
		super(context);
		initView(context);
	}

	public HeaderTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Inflated with no parent and then added with addView, so the whole bar becomes this
		// layout's only child.
		View view = View.inflate(context, R.layout.back_title_bar, null);
		status_bar = (ImageView) view.findViewById(R.id.status_bar_iv);
		headerLayout = (RelativeLayout) view
				.findViewById(R.id.center_title_layout);
		titleTextView = (TextView) view.findViewById(R.id.title);
		
		
		titlenew = (RelativeLayout) view.findViewById(R.id.title_new);
		titleTextViewnew1 = (TextView) view.findViewById(R.id.title_new1);
		titleTextViewnew2 = (TextView) view.findViewById(R.id.title_new2);
		titlev = (ImageView) view.findViewById(R.id.title_v);
		
		input = (EditText) view.findViewById(R.id.home_input);
		input2 = (EditText) view.findViewById(R.id.ck_input);
		input3 = (EditText) view.findViewById(R.id.input);
		leftButton = (ImageView) view.findViewById(R.id.title_left);
		leftButtonTwo = (ImageView) view.findViewById(R.id.title_left2);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		rightButton = (ImageView) view.findViewById(R.id.im_right);
		rightButtonTwo = (ImageView) view.findViewById(R.id.im_right_two);
		righttext = (TextView) view.findViewById(R.id.right_text);

		// From here the manager may call hoemYY, which writes to mWebView, so setWebView must come
		// before the first broadcast.
		ListenerManagerHomeYY.getInstance().registerListtener(this);
		addView(view);
		// The return value is discarded; the call is made so that contextString holds the
		// context's toString text, which the type-1 click handlers later cut and compare.
		getRunningActivityName();
	}

	/** Released with the screen that shows this bar, so the manager keeps no dead view. */
	@Override
	protected void onDetachedFromWindow() {
		ListenerManagerHomeYY.getInstance().unRegisterListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Set once in initView and later shortened in place by whichever type-1 click handler runs
	 * first; the right, right-two and left-two handlers all share it.
	 */
	String contextString;

	/**
	 * Expects the default toString form "package.Class@hash". Example:
	 * "com.fenvolio.myzs.activity.MainActivity@1a2b" returns "MainActivity". Without an '@' after the
	 * last '.', substring throws.
	 */
	private String getRunningActivityName() {
		contextString = mContext.toString();
		return contextString.substring(contextString.lastIndexOf(".") + 1,
				contextString.indexOf("@"));
	}

	/**
	 * The strip and the bar get the same color so the status area reads as part of the header.
	 */
	private void initHeaderColor() {
		headerLayout
				.setBackgroundColor(getResources().getColor(R.color.title_bg));
		status_bar
				.setBackgroundColor(getResources().getColor(R.color.title_bg));
	}

	private String mLocation = null;
	/**
	 * Read by initTitleColor and by the "w" and "b" branches of changeFromCommand, so a title set
	 * after the command only reaches the views setTitle itself updates.
	 */
	public String mTitle = null;

	/**
	 * setLeftIcon overwrites mLeftBtnImgID with the back icon, so any earlier left icon is
	 * replaced here. The right icon comes from whatever setRightIcon last stored.
	 */
	private void initTitleColor() {
		setLeftIcon(R.mipmap.back);
		titleTextView.setTextColor(Color.WHITE);
		titleTextViewnew1.setTextColor(Color.WHITE);
		titleTextViewnew2.setTextColor(Color.WHITE);
		titleTextView.setText(mTitle);
		titleTextViewnew1.setText(mTitle);
		titleTextViewnew2.setText(mTitle);
		leftButton.setImageResource(mLeftBtnImgID);
		rightButton.setImageResource(mRightBtnImgID);
	}
	
	
	/**
	 * titleText and titleTextG toggle between the single title and the two-part title with its
	 * arrow; each hides what the other shows.
	 */
	public void titleText(){
		titleTextView.setVisibility(View.GONE);
		titlenew.setVisibility(View.VISIBLE);
		titlev.setVisibility(View.VISIBLE);
		titleTextViewnew1.setVisibility(View.VISIBLE);
		titleTextViewnew2.setVisibility(View.VISIBLE);
	}
	public void titleTextG(){
		titleTextView.setVisibility(View.VISIBLE);
		titlenew.setVisibility(View.GONE);
		titlev.setVisibility(View.GONE);
		titleTextViewnew1.setVisibility(View.GONE);
		titleTextViewnew2.setVisibility(View.GONE);
	}
	public void setTitleGravity(int gravity) {
		titleTextView.setGravity(gravity);
		titleTextViewnew1.setGravity(gravity);
		titleTextViewnew2.setGravity(gravity);
	}

	/**
	 * edt可见
	 */
	public void initEditText() {
		input.setVisibility(View.VISIBLE);
	}
	public void initEditText2() {
		input2.setVisibility(View.VISIBLE);
	}
	public void initEditText2GONE() {
		input2.setVisibility(View.GONE);
	}
	public void initEditText3() {
		input3.setVisibility(View.VISIBLE);
	}
	public void initEditText3G() {
		input3.setVisibility(View.GONE);
	}

	/**
	 * leftButton 不可见
	 */
	public void leftGon() {
		leftButton.setVisibility(View.GONE);
	}

	/**
	 * leftbuttontwo 不可见
	 */
	public void leftButtonTwoG() {
		leftButtonTwo.setVisibility(View.INVISIBLE);
	}

	/**
	 * rightbutton 不可见
	 */
	public void rightButton() {
		rightButton.setVisibility(View.GONE);
	}
	
	/**
	 * rightbutton 可见
	 */
	public void rightButtonv() {
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * rightbuttontwo 不可见
	 */
	private void rightButtonTwo() {
		rightButtonTwo.setVisibility(View.GONE);
	}

	/**
	 * 加载标题栏
	 */
	private void initHeaderTitle() {
		initHeaderColor();
		initTitleColor();
		rightButton();
		rightButtonTwo();
		setTitleGravity(Gravity.CENTER);
	}

	/**
	 * 转义文本以便放入 JavaScript 单引号字符串
	 */
	private static String escapeJs(String text) {
		// Backslashes are doubled first; otherwise the backslashes added for quotes would be
		// doubled again. Example: it's becomes it\'s, giving $.Raw.CallBack(33,'it\'s').
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Each call adds one more TextWatcher to input2 and replaces the click listeners of input and
	 * input3. Any of them runs only if setWebView has been called.
	 */
	public void changeFromCommand(String jsonString) {
		input2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
				String text = input2.getText().toString();
				// Sends every edit of input2, including the edit that empties it; the input click
				// below sends only non-empty text.
				mWebView.loadUrl("javascript:$.Raw.CallBack(33,'" + escapeJs(text) + "')");
			}
		});
		setinputOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.length() != 0) {
					mWebView.loadUrl("javascript:$.Raw.CallBack(33,'" + escapeJs(text)
							+ "')");
				}
			}
		});
		setinput3OnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.loadUrl("javascript:$.Raw.CallBack(37)");
			}
		});
		// Null or empty JSON skips parsing and falls back to the default header; a text that Gson
		// parses to null does the same.
		if (!StringUtils.isNullOrEmpty(jsonString)) {
			 Gson  gson = new Gson();
			final Body titleBody = gson.fromJson(jsonString, Body.class);
			Log.e("................", "................"+titleBody);
			if (titleBody == null) {
				initHeaderTitle();
			} else {
				// Only values starting with '#' reach Color.parseColor, which accepts #RRGGBB or
				// #AARRGGBB, such as "#FF8800". Any other form after '#', such as "#12", makes
				// parseColor throw.
				if (!StringUtils.isNullOrEmpty(titleBody.bc)
						&& titleBody.bc.startsWith("#")) {
					headerLayout.setBackgroundColor(Color
							.parseColor(titleBody.bc));
					status_bar.setBackgroundColor(Color
							.parseColor(titleBody.bc));
				} else {
					initHeaderColor();
				}
				// Empty c applies the default white style. "w" keeps the stored icons and uses the
				// white arrow. "b" uses black text, the dark arrow and the fanhui left icon,
				// leaving the right icon as it was. Any other value changes nothing.
				if (StringUtils.isNullOrEmpty(titleBody.c)) {
					initTitleColor();
				} else if ("w".equals(titleBody.c)) {
					titleTextView.setTextColor(Color.WHITE);
					titleTextView.setText(mTitle);
					titleTextViewnew1.setTextColor(Color.WHITE);
					titleTextViewnew1.setText(mTitle);
					titleTextViewnew2.setTextColor(Color.WHITE);
					titleTextViewnew2.setText(mTitle);
					titlev.setImageResource(R.mipmap.down);
					leftButton.setImageResource(mLeftBtnImgID);
					rightButton.setImageResource(mRightBtnImgID);
				} else if ("b".equals(titleBody.c)) {
					titleTextView.setTextColor(Color.BLACK);
					titleTextView.setText(mTitle);
					titleTextViewnew1.setTextColor(Color.BLACK);
					titleTextViewnew1.setText(mTitle);
					titleTextViewnew2.setTextColor(Color.BLACK);
					titleTextViewnew2.setText(mTitle);
					titlev.setImageResource(R.mipmap.downb);
					leftButton.setImageResource(R.mipmap.fanhui);
				}
				// Empty or "m" centers the title and "l" left-aligns it; any other value keeps the
				// current gravity.
				if (StringUtils.isNullOrEmpty(titleBody.ta)) {
					setTitleGravity(Gravity.CENTER);
				} else if ("l".equals(titleBody.ta)) {
					setTitleGravity(Gravity.LEFT);
				} else if ("m".equals(titleBody.ta)) {
					setTitleGravity(Gravity.CENTER);
				}
				// Only 1 and 0 change pull-down; other values leave it as is. Both need mWebView.
				if(1==titleBody.ir){
					if (mWebView!=null) {
						mWebView.setCanPullDown(true);
					}
				}
				else if (titleBody.ir==0) {
					if (mWebView!=null) {
						mWebView.setCanPullDown(false);
					}
				}
				// A missing b hides the right button. When b is present the button is shown even
				// if no click action can be set, and it then keeps any listener it already had.
				if (titleBody.b == null) {
					rightButton();
				} else {
					rightButton.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(titleBody.b.p)) {
						FinalBitmap.create(mContext).display(rightButton, titleBody.b.p);
					}
					// A click action is attached only when the web view is set and d is non-empty.
					// Type 1 opens the next activity; every other type runs d as script.
					if (mWebView != null
							&& !StringUtils.isNullOrEmpty(titleBody.b.d)) {
							if(1== titleBody.b.type){
								setRightOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// contextString is cut at its last '@' on the first click
										// and stays cut, so later clicks skip the cut. The field
										// is shared by all three buttons. Example:
										// "com.fenvolio.myzs.activity.MainActivity@4f2a" becomes
										// "com.fenvolio.myzs.activity.MainActivity", which opens
										// TestTwoActivity. A hosting activity not listed below
										// makes the click do nothing.
										if (StringUtils.isNotEmpty(titleBody.b.d) && contextString != null) {
											if (contextString
													.indexOf("@") != -1) {
												contextString = contextString
														.substring(
																0,
																contextString
																		.lastIndexOf('@'));
											}
											// Chain: MainActivity to TestTwo, TestTwo to
											// TestThird, TestThird to TestFourth, TestFourth to
											// TestFive. The names differ, so at most one branch
											// matches.
											if (contextString
													.equals("com.fenvolio.myzs.activity.MainActivity")) {
												Intent intent = new Intent(
														mContext,
														TestTwoActivity.class);
												intent.putExtra("URL",
														titleBody.b.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestTwoActivity")) {
												Intent intent = new Intent(
														mContext,
														TestThirdActivity.class);
												intent.putExtra("URL",
														titleBody.b.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestThirdActivity")) {
												Intent intent = new Intent(
														mContext,
														TestFourthActivity.class);
												intent.putExtra("URL",
														titleBody.b.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestFourthActivity")) {
												Intent intent = new Intent(
														mContext,
														TestFiveActivity.class);
												intent.putExtra("URL",
														titleBody.b.d);
												mContext.startActivity(intent);
											}
										}
									}
								});
							}else if (2== titleBody.b.type) {
								setRightOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String part = titleBody.b.d;
										// d is script source, not a URL; for example, d =
										// "share()" loads "javascript:share()".
										mWebView.loadUrl("javascript:" + part);
									}
								});
							} else {
								setRightOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String part = titleBody.b.d;
										mWebView.loadUrl("javascript:" + part);
									}
								});
							}
					}
				}

				// Same rules as b, applied to the second right button.
				if (titleBody.b2 == null) {
					rightButtonTwo();
				} else {
					rightButtonTwo.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(titleBody.b2.p)) {
						FinalBitmap.create(mContext).display(rightButtonTwo,
								titleBody.b2.p);
					}
					if (mWebView != null
							&& !StringUtils.isNullOrEmpty(titleBody.b2.d)) {
							if(1==titleBody.b2.type){
								setRightTwoOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Same cut of contextString and the same activity chain as
										// the right button's type-1 handler, with b2.d as the URL
										// extra.
										if (StringUtils.isNotEmpty(titleBody.b2.d) && contextString != null) {
											if (contextString
													.indexOf("@") != -1) {
												contextString = contextString
														.substring(
																0,
																contextString
																.lastIndexOf('@'));
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.MainActivity")) {
												Intent intent = new Intent(
														mContext,
														TestTwoActivity.class);
												intent.putExtra("URL",
														titleBody.b2.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestTwoActivity")) {
												Intent intent = new Intent(
														mContext,
														TestThirdActivity.class);
												intent.putExtra("URL",
														titleBody.b2.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestThirdActivity")) {
												Intent intent = new Intent(
														mContext,
														TestFourthActivity.class);
												intent.putExtra("URL",
														titleBody.b2.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestFourthActivity")) {
												Intent intent = new Intent(
														mContext,
														TestFiveActivity.class);
												intent.putExtra("URL",
														titleBody.b2.d);
												mContext.startActivity(intent);
											}
										}
									}
								});
							}
							
						else if (2== titleBody.b2.type) {
								setRightTwoOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String part = titleBody.b2.d;
										mWebView.loadUrl("javascript:" + part);
									}
								});
							} else {
								setRightTwoOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String part = titleBody.b2.d;
										mWebView.loadUrl("javascript:" + part);
									}
								});
							}
					}
				}

				// Unlike b and b2, a missing b3 leaves the second left button as it is rather than
				// hiding it.
				if (titleBody.b3 != null) {
					leftButtonTwo.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(titleBody.b3.p)) {
						FinalBitmap.create(mContext).display(leftButtonTwo,
								titleBody.b3.p);
					}
					if (mWebView != null
							&& !StringUtils.isNullOrEmpty(titleBody.b3.d)) {
							if (1==titleBody.b3.type) {
								setleftButtonTwoOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Same cut and activity chain as the other type-1
										// handlers, passing b3.d.
										if (StringUtils.isNotEmpty(titleBody.b3.d) && contextString != null) {
											if (contextString
													.indexOf("@") != -1) {
												contextString = contextString
														.substring(
																0,
																contextString
																		.lastIndexOf('@'));
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.MainActivity")) {
												Intent intent = new Intent(
														mContext,
														TestTwoActivity.class);
												intent.putExtra("URL",
														titleBody.b3.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestTwoActivity")) {
												Intent intent = new Intent(
														mContext,
														TestThirdActivity.class);
												intent.putExtra("URL",
														titleBody.b3.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestThirdActivity")) {
												Intent intent = new Intent(
														mContext,
														TestFourthActivity.class);
												intent.putExtra("URL",
														titleBody.b3.d);
												mContext.startActivity(intent);
											}
											if (contextString
													.equals("com.fenvolio.myzs.activity.TestFourthActivity")) {
												Intent intent = new Intent(
														mContext,
														TestFiveActivity.class);
												intent.putExtra("URL",
														titleBody.b3.d);
												mContext.startActivity(intent);
											}
										}
									}
								});
								
							} else if (2==titleBody.b3.type) {
								setleftButtonTwoOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String part = titleBody.b3.d;
										mWebView.loadUrl("javascript:" + part);
									}
								});
							} else {
								setleftButtonTwoOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String part = titleBody.b3.d;
										mWebView.loadUrl("javascript:" + part);
									}
								});
							}
					}
				}
			}
		} else {
			initHeaderTitle();
		}
	}

	/**
	 * 返回标题按钮
	 */
	public View getMenuButton() {
		// Hands out the right image button itself, not a copy or wrapper.
		return rightButton;
	}

	// 设置左侧地点文本
	public void setLocation(String loc) {
		this.mLocation = loc;
		tv_left.setText(mLocation);
	}

	public void setrighttext(String tt) {
		righttext.setText(tt);
	}

	/**
	 * 设置顶部标题
	 */
	public void setTitle(String title) {
		this.mTitle = title;
		titleTextView.setText(mTitle);
		titleTextViewnew1.setText(mTitle);
		
		// A title of "登录" hides the left button. "客户" shows input3 only when BaseActivity.url
		// occurs inside the fixed address text. "添加会员" hides input3, and "选择发送对象" shows it.
		if( title.equals("登录")){
			leftGon();
		}
		// indexOf is called on the fixed text with url as the argument, so the test passes when
		// url is a piece of that text, not the other way round.
		if(BaseActivity.url != null &&
				"https://portal.example/Cust#new".indexOf(BaseActivity.url) != -1 
				&& mTitle.equals("客户")){
			initEditText3();
		}
		if(mTitle.equals("添加会员")){
			initEditText3G();
		}
		if( mTitle.equals("选择发送对象")){
			initEditText3();
		}
	}

	/**
	 * The same listener is put on both the left button and the right-side text, so both trigger
	 * the same action.
	 */
	public void setLeftOnClickListener(OnClickListener clickListener) {
		leftButton.setOnClickListener(clickListener);
		righttext.setOnClickListener(clickListener);
	}
	public void setleftButtonTwoOnClickListener(OnClickListener clickListener) {
		leftButtonTwo.setOnClickListener(clickListener);
	}

	public void setRightOnClickListener(OnClickListener clickListener) {
		rightButton.setOnClickListener(clickListener);
	}

	private void setRightTwoOnClickListener(OnClickListener clickListener) {
		rightButtonTwo.setOnClickListener(clickListener);
	}

	public void setTextnew2OnClickListener(OnClickListener clickListener) {
		titlenew.setOnClickListener(clickListener);
	}

	private void setinputOnClickListener(OnClickListener clickListener) {
		input.setOnClickListener(clickListener);
	}
	public void setinput3OnClickListener(OnClickListener clickListener) {
		input3.setOnClickListener(clickListener);
	}

	private int mLeftBtnImgID;

	public void setLeftIcon(int resId) {
		// Stored so that initTitleColor and the "w" branch can reapply it later.
		mLeftBtnImgID = resId;
		leftButton.setImageResource(mLeftBtnImgID);
	}

	private int mRightBtnImgID;

	public void setRightIcon(int resId) {
		// Setting an icon also makes the right button visible, even if a command hid it before.
		mRightBtnImgID = resId;
		rightButton.setImageResource(mRightBtnImgID);
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows both right buttons, the left button and the location text, then sets clickListener on
	 * the right button only.
	 */
	public void setRightIconAndText(int resId, String text,
			OnClickListener clickListener) {
		rightButton.setVisibility(View.VISIBLE);
		rightButtonTwo.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		tv_left.setVisibility(View.VISIBLE);
		setRightOnClickListener(clickListener);
	}

	private PullableWebView mWebView;

	public void setWebView(WebView webView) {
		// The cast requires a PullableWebView; passing a plain WebView throws ClassCastException.
		// This field is what every script call and pull-down setting uses.
		this.mWebView = (PullableWebView) webView;
	}
	public void setLayout(PullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void hoemYY(String jsonString) {
		String text = input.getText().toString();
		if (text.length() != 0) {
			mWebView.loadUrl("javascript:$.Raw.CallBack(33,'" + escapeJs(text) + "')");
		}

	}

}
