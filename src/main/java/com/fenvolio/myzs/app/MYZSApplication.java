/*
 * Application subclass that sets up process-wide state at start-up and routes the app either back
 * to its main screen or into a web screen. onCreate calls set() first, so the static instance and
 * the single shared Volley queue exist before the crash handler and device id steps run.
 * Activities handed to addActivity are held in a list, which backToMain finishes and empties
 * before relaunching MainActivity on a tab index. openWebActivity falls back to that same path for
 * empty or main-page URLs.
 */
package com.fenvolio.myzs.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import cn.jiguang.api.utils.JCollectionAuth;

import com.android.volley.RequestQueue;
import com.android.volley.Volley;
import com.fenvolio.myzs.activity.MainActivity;
import com.fenvolio.myzs.activity.WebActivity;
import com.fenvolio.myzs.content.ServerContent;
import com.fenvolio.myzs.util.SPHelper;
import com.fenvolio.myzs.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MYZSApplication extends Application {

	/**
	 * One queue for the whole process, created lazily in set() and reused by every later call.
	 */
	public static RequestQueue mQueue; // Volley
	private List<Activity> activities;

	public static MYZSApplication mInstance ; // Application

	public static MYZSApplication  getInstance(){
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		set();
		//关闭极光JIGUANG SDK自动获取信息
		JCollectionAuth.setAuth(this,false);

		//初始化本地异常捕获
		CrashHandler.getInstance().init(getApplicationContext());

		// 设备唯一标识：首次启动时保存一次，页面通过 code 6 读取
		if (StringUtils.isEmpty(SPHelper.getString(this, "ONLY_ID", ""))) {
			String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// When ANDROID_ID comes back empty, a random UUID is stored instead. This branch runs
			// only while the key is empty, so the value stays fixed across later launches.
			SPHelper.saveString(this, "ONLY_ID", StringUtils.isEmpty(id) ? UUID.randomUUID().toString() : id);
		}
	}
	
	public void set() {
		if( mInstance == null ) {
			mInstance = this;
		}
		if (mQueue == null) {
			if( mInstance == null ) {
				mInstance = this;
			}
			mQueue = Volley.newRequestQueue(mInstance, null);
		}
	}

	//返回首页
	public void backToMain(String URL) {
		removeAllActivity();
		int type = 0;

		// A null or unknown URL falls through to 0. For example, URL_BESPEAK gives PageNo 2 and
		// URL_HOME gives 0.
		if (ServerContent.URL_CONTROL.equalsIgnoreCase(URL)) {
			type = 1;
		} else if (ServerContent.URL_BESPEAK.equalsIgnoreCase(URL)) {
			// 预约
			type = 2;
		} else if (ServerContent.URL_PERSONAL.equalsIgnoreCase(URL)) {
			// 个人中心
			type = 3;
		}

		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); //设置跳转模式
		intent.putExtra("PageNo", type);
		startActivity(intent);
	}

	//打开WEBVIEWACTIVITY
	public void openWebActivity(String URL,boolean isTop){
		if (!StringUtils.isEmpty(URL)
				&& (!URL.equalsIgnoreCase(ServerContent.URL_HOME))
				&& (!URL.equalsIgnoreCase(ServerContent.URL_CONTROL))
				&& (!URL.equalsIgnoreCase(ServerContent.URL_BESPEAK))
				&& (!URL.equalsIgnoreCase(ServerContent.URL_PERSONAL))) {
			// 非空且不是主要页面时，打开网页页面

			Intent intent = new Intent(this,WebActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从Application启动，必须是Intent.FLAG_ACTIVITY_NEW_TASK
			intent.putExtra("URL", URL);// 跳转地址
			intent.putExtra("FROM", "Jpush");
			intent.putExtra("ISTOP",isTop);
			startActivity(intent);
		}else{
			backToMain(URL);
		}
	}

	//添加ACTIVITY
	public void addActivity(Activity a) {
		if( activities == null ) {
			activities = new ArrayList<Activity>();
		}
		// Screens that have finished are dropped, so the list holds live ones only.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		activities.add(a);
	}
	
	//关闭所有ACTIVITY
	public void removeAllActivity() {
		// The finished activities are then dropped from the list.
		if( activities != null && activities.size() > 0) {
			for (Activity a : activities) {
				a.finish();
			}
			activities.clear();
		}
	}
	
	//返回当前APPLICATION
	public Context getContext() {
		return this;
	}
	
}
