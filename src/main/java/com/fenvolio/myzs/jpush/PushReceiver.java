/*
 * Parses each received custom push with Gson, saves its data text under the jsonMsg note, and
 * opens its url through the application. The intent's action is not checked; only the message
 * extra is read.
 */
package com.fenvolio.myzs.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.util.CommonUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 极光推送自定义消息：data 留给首页（CallBack 400），url 打开对应页面
 */
public class PushReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		JsonMsg msg = new Gson().fromJson(intent.getStringExtra(EXTRA_MESSAGE), JsonMsg.class);
		// Gson returns null for a missing or empty message, so such intents stop here before
		// anything is saved.
		if (msg == null) {
			return;
		}
		Map<String, String> note = new HashMap<String, String>();
		note.put("jsonMsgdata", msg.data);
		CommonUtil.saveSettingNote(context, "jsonMsg", note);
		// The note is saved before the page opens, so the saved data is already there by the time
		// the page starts.
		MYZSApplication.getInstance().openWebActivity(msg.url, false);
	}
}
