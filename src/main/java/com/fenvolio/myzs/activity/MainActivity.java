/*
 * Hosts the app's four-tab screen: a ViewPager holding home, control, bespeak and personal
 * fragments in fixed order, switched by four radio buttons whose clicks run showCurrentItem.
 * onResume reopens either the page named by a "PageNo" intent extra or the last page shown, and
 * onNewIntent stores newer intents so that extra is seen. The static red method decodes a JSON
 * badge message and shows a count, shows a plain dot or hides a badge over one of four buttons,
 * using static views and the context left by the latest instance laid out. The activity registers
 * with ListenerManagerLoIn on create, finishes when notified, and needs two back presses within
 * two seconds to close.
 */
package com.fenvolio.myzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.adapter.FragmentAdapter;
import com.fenvolio.myzs.content.Constants;
import com.fenvolio.myzs.fragment.BespeakFragment;
import com.fenvolio.myzs.fragment.ControlFragment;
import com.fenvolio.myzs.fragment.HomeFragment;
import com.fenvolio.myzs.fragment.PersonalFragment;
import com.fenvolio.myzs.json.RedDot;
import com.fenvolio.myzs.listener.MyOnPageChangeListener;
import com.fenvolio.myzs.observer.IListenerLoIn;
import com.fenvolio.myzs.observer.ListenerManagerLoIn;
import com.fenvolio.myzs.util.FileUtils;
import com.fenvolio.myzs.view.NoScrollViewPager;
import com.google.gson.Gson;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener,IListenerLoIn {
	
	protected static final int LITTLE_RED_DOT = 0x21;
	private  FragmentAdapter mFragmentAdapter;
	private  NoScrollViewPager mViewPager;
	private  RadioGroup radioGroup;
	/**
	 * Filled in initViewPager in tab order 0 to 3; showCurrentItem casts entries by that index, so
	 * the order here and the casts there must match.
	 */
	private  ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	//四个导航按钮
	private  static RadioButton  radioHome, radioControl, radioBespeak,radioPersonal;
	//相应小红点
	static BadgeView badgeView0;
	static BadgeView badgeView1;
	static BadgeView badgeView2;
	static BadgeView badgeView3;
	/**
	 * Badge anchors for red(): index 0 maps to radio1 through index 3 to radio4. They are static
	 * so the static red method can reach them.
	 */
	private static Button radio1, radio2, radio3, radio4;
	/**
	 * Set to the latest instance in initViewPager; red() builds new badges with it, so red must
	 * run after an instance has been laid out.
	 */
	private static Context mContext;
	/**
	 * Last PageNo extra read in onResume; -1 means none was given.
	 */
	private int pageNo = -1;
	
	//当前显示的页面
	private int currentPageNo = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// An intent carrying the brought-to-front flag finishes this instance at once and skips
		// listener registration and layout.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// Registration pairs with unRegisterListener in onDestroy; while registered,
		// notifyAllActivity can finish this activity.
		if(!isFinishing()){
			ListenerManagerLoIn.getInstance().registerListtener(this);
		}
		//初始化ViewPager页面集合
		initViewPager(mContext);
		
	}
	
	
	private void initViewPager(Context context) {
		// Records this instance for the static red method, which has no other route to a context.
		mContext = this;
		setContentView(R.layout.activity_main);
		mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
		mViewPager.setNoScroll(true);
		
		radioGroup = (RadioGroup) findViewById(R.id.tab_group);
		
		radioHome = (RadioButton) findViewById(R.id.tab_radio1);
		radioControl = (RadioButton) findViewById(R.id.tab_radio2);
		radioBespeak = (RadioButton) findViewById(R.id.tab_radio3);
		radioPersonal = (RadioButton) findViewById(R.id.tab_radio4);
		radio1 = (Button) findViewById(R.id.bt1);
		radio2 = (Button) findViewById(R.id.bt2);
		radio3 = (Button) findViewById(R.id.bt3);
		radio4 = (Button) findViewById(R.id.bt4);
		radioHome.setOnClickListener(this);
		radioControl.setOnClickListener(this);
		radioBespeak.setOnClickListener(this);
		radioPersonal.setOnClickListener(this);
		
		
		
		//将四个Fragment加入到集合中
		HomeFragment homeFragment = new HomeFragment();
		
		ControlFragment controlFragment = new ControlFragment();
		
		BespeakFragment bespeakFragment = new BespeakFragment();
		
		PersonalFragment personalFragment = new PersonalFragment();
		
		// Cleared first so the list always holds exactly four entries in index order, even if this
		// runs again on the same instance.
		mFragments.clear();
		
		mFragments.add(homeFragment);
		
		mFragments.add(controlFragment);
		
		mFragments.add(bespeakFragment);
		
		mFragments.add(personalFragment);
		
		
		
		//初始化适配器
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
		// With four pages, the offscreen limit of 3 set below keeps every other page retained, so
		// all four fragments stay alive while switching.
		mViewPager.setAdapter(mFragmentAdapter);
		//设置ViewPager最大缓存的页面个数
		mViewPager.setOffscreenPageLimit(3);
		//给ViewPager添加页面动态监听器:为了让RadioButton获取页面滑动变化情况
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener(radioGroup));
		
		/**
		 * 创建文件夹
		 */
		FileUtils.getInstance().createFileDir(Constants.PIC_PATH);
		FileUtils.getInstance().createFileDir(Constants.PIC_CRASH);
		FileUtils.getInstance().createFileDir(Constants.PIC_TEMP_PATH);
		// 忽略7.0
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Loaded anew on each click and played on the clicked tab before the page switch.
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.my_scale_radio_action);
		switch (v.getId()) {
			case R.id.tab_radio1:
				radioHome.startAnimation(animation);
				showCurrentItem(0);
				break;
			case R.id.tab_radio2:
				radioControl.startAnimation(animation);
				showCurrentItem(1);
				break;
			case R.id.tab_radio3:
				radioBespeak.startAnimation(animation);
				showCurrentItem(2);
				break;
			case R.id.tab_radio4:
				radioPersonal.startAnimation(animation);
				showCurrentItem(3);
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Calls init on the target fragment before switching, except for page 0, which gets no init
	 * call; this runs on every tab click and every onResume. Example: showCurrentItem(3) casts
	 * mFragments.get(3) to PersonalFragment, calls init, shows page 3 and saves 3 in
	 * currentPageNo.
	 */
	public void showCurrentItem(int currentPageNo) {
		if (currentPageNo == 1) {
			((ControlFragment) mFragments.get(currentPageNo)).init();
		}
		if (currentPageNo == 2) {
			((BespeakFragment) mFragments.get(currentPageNo)).init();
		}
		
		if (currentPageNo == 3) {
			((PersonalFragment) mFragments.get(currentPageNo)).init();
		}
		mViewPager.setCurrentItem(currentPageNo);
		// Remembered so that a resume without a PageNo extra returns to this page.
		this.currentPageNo = currentPageNo;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so onResume reads the new PageNo extra instead of the one the
		// activity was created with.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: an intent with PageNo=2 shows page 2 once; the extra is then set to -1, so
		// later resumes go back to currentPageNo instead.
		pageNo = getIntent().getIntExtra("PageNo",-1);
		if (pageNo != -1) {
			showCurrentItem(pageNo);
			// Reset after use; without it every later resume would jump back to this page.
			getIntent().putExtra("PageNo",-1);
		} else {
			showCurrentItem(currentPageNo);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super so the manager stops notifying an activity that is being
		// destroyed.
		ListenerManagerLoIn.getInstance().unRegisterListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home item is consumed and nothing else happens.
			case android.R.id.home:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour entirely; super.onBackPressed is never called.
		exitBy2Click();
	}
	
	/**
	 * This flag is static and shared by all instances. A second back press within 2000 ms finishes
	 * the activity. Each first press starts its own Timer thread, which clears the flag and ends.
	 */
	private static Boolean isExit = false;
	
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.exit_tips, Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		} else {
			// A second press inside the window finishes only this activity.
			finish();
		}
	}
	
	/**
	 * Parses one RedDot message and updates the badge for index 0 to 3; any other index changes
	 * nothing. A positive redCount shows the count as text; a count of zero or less shows an empty
	 * 20×20 dot when dotType is 1 and hides an existing badge when dotType is 0. Each badge is
	 * created on first use and reused afterwards.
	 */
	public static void red(String json) {
		RedDot redDot = new Gson().fromJson(json, RedDot.class);
		
		//红点 显示红点
		if (redDot.redCount > 0) {
			
			String redCount = String.valueOf(redDot.redCount);
			//最大数显示
			if (redDot.redCount >= 99) {
				// Counts of 99 and above are capped: redCount 5 shows "5", while 99 and 150 both
				// show "99+".
				redCount = "99+";
			}
			// The badge is retargeted to its button on every message, not only when it is first
			// created.
			if (redDot.index == 0) {
				if (badgeView0 == null) badgeView0 = new BadgeView(mContext);
				badgeView0.setVisibility(View.VISIBLE);
				badgeView0.setTargetView(radio1);
				badgeView0.setBadgeMargin(0, 0, 20, 0);
				badgeView0.setText(redCount);
			} else if (redDot.index == 1) {
				if (badgeView1 == null) badgeView1 = new BadgeView(mContext);
				badgeView1.setVisibility(View.VISIBLE);
				badgeView1.setTargetView(radio2);
				badgeView1.setBadgeMargin(0, 0, 20, 0);
				badgeView1.setText(redCount);
			} else if (redDot.index == 2) {
				if (badgeView2 == null) badgeView2 = new BadgeView(mContext);
				badgeView2.setVisibility(View.VISIBLE);
				badgeView2.setTargetView(radio3);
				badgeView2.setBadgeMargin(0, 0, 20, 0);
				badgeView2.setText(redCount);
			} else if (redDot.index == 3) {
				if (badgeView3 == null) badgeView3 = new BadgeView(mContext);
				badgeView3.setVisibility(View.VISIBLE);
				badgeView3.setTargetView(radio4);
				badgeView3.setBadgeMargin(0, 0, 20, 0);
				badgeView3.setText(redCount);
			}
			
			// 显示小红点
		} else if (redDot.redCount <= 0) {
			// When there is no count and dotType is neither 1 nor 0, the badge is left as it is.
			if (redDot.dotType == 1 ) {
				if (redDot.index == 0) {
					if (badgeView0 == null) badgeView0 = new BadgeView(mContext);
					badgeView0.setVisibility(View.VISIBLE);
					badgeView0.setTargetView(radio1);
					badgeView0.setText("");
					badgeView0.setHeight(20);
					badgeView0.setWidth(20);
					badgeView0.setBadgeMargin(0, 2, 30, 0);
				} else if (redDot.index == 1) {
					if (badgeView1 == null) badgeView1 = new BadgeView(mContext);
					badgeView1.setVisibility(View.VISIBLE);
					badgeView1.setTargetView(radio2);
					badgeView1.setText("");
					badgeView1.setHeight(20);
					badgeView1.setWidth(20);
					badgeView1.setBadgeMargin(0, 2, 30, 0);
				} else if (redDot.index == 2) {
					if (badgeView2 == null) badgeView2 = new BadgeView(mContext);
					badgeView2.setVisibility(View.VISIBLE);
					badgeView2.setTargetView(radio3);
					badgeView2.setText("");
					badgeView2.setHeight(20);
					badgeView2.setWidth(20);
					badgeView2.setBadgeMargin(0, 2, 30, 0);
				} else if (redDot.index == 3) {
					if (badgeView3 == null) badgeView3 = new BadgeView(mContext);
					badgeView3.setVisibility(View.VISIBLE);
					badgeView3.setTargetView(radio4);
					badgeView3.setText("");
					badgeView3.setHeight(20);
					badgeView3.setWidth(20);
					badgeView3.setBadgeMargin(0, 2, 30, 0);
				}
				//取消小红点
			} else if (redDot.dotType == 0) {
				if (redDot.index == 0) {
					if (badgeView0 != null) {
						badgeView0.setVisibility(View.GONE);
					}
				}
				if (redDot.index == 1) {
					if (badgeView1 != null) {
						badgeView1.setVisibility(View.GONE);
					}
				}
				if (redDot.index == 2) {
					if (badgeView2 != null) {
						badgeView2.setVisibility(View.GONE);
					}
				}
				if (redDot.index == 3) {
					if (badgeView3 != null) {
						badgeView3.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	
	/**
	 * 通知所有打开的Activity
	 */
	@Override
	public void notifyAllActivity(String message) {
		// Any notification finishes this activity; the message text is not read.
		this.finish();
	}
	
	
}
