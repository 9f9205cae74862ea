/*
 * Full-screen popup that asks the user to accept the service agreement and privacy policy. Its
 * text links both bracketed titles to PowersAcitvity. Accepting dismisses the popup, stores isStar
 * 2 both in Constants and in the "userisstar" settings, then opens MainActivity. Declining stores
 * isStar 1 and starts a two-press exit: a second press within two seconds dismisses the popup and
 * finishes the host activity.
 */
package com.fenvolio.myzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.content.Constants;
import com.fenvolio.myzs.util.CommonUtil;
import com.fenvolio.myzs.welcome.PowersAcitvity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PopPact extends PopupWindow {
	private View contentView;
	public  TextView test;
	
	public Button dialogpactbt;
	public Button dialogpactbt2;
	
	public PopPact(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_pact, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(false);                             //此2个参数设置不拦截事件
		this.setOutsideTouchable(false);
		this.update();
		// Black at alpha 0x66, which dims the screen behind the dialog.
		ColorDrawable dw = new ColorDrawable(0x66000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimTools);
		test = (TextView) contentView.findViewById(R.id.test);
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append("阅读完整的《服务协议》和《隐私政策》了解详细内容。");// 添加文字
		// 设置部分文字点击事件
		final ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context,PowersAcitvity.class);
				context.startActivity(intent);
				
			}
		};
		// Characters 5 to 17 span both titles, 《服务协议》和《隐私政策》, so a single span makes either title
		// open PowersAcitvity.
		style.setSpan(clickableSpan, 5, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		test.setText(style);

		// 设置部分文字颜色
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#F1B676")), 5,18,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 配置给TextView
		test.setMovementMethod(LinkMovementMethod.getInstance());
		// Set again once the colour span and movement method are in place; LinkMovementMethod is
		// what lets the ClickableSpan receive taps.
		test.setText(style);
		
		dialogpactbt = (Button) contentView.findViewById(R.id.dialog_pact_bt);
		dialogpactbt2 = (Button) contentView.findViewById(R.id.dialog_pact_bt2);
		dialogpactbt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PopPact.this.dismiss();
				// Set in memory and saved under the "userisstar" key with the same value.
				Constants.isStar =2;
				Map<String,String> maps = new HashMap<String,String>();
				maps.put("isStar","2");
				CommonUtil.saveSettingNote(context,"userisstar",maps);

				Intent intent = new Intent(context,MainActivity.class);
				context.startActivity(intent);

			}
		});
		dialogpactbt2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Saved on every press, before the exit check runs.
				Constants.isStar =1;
				Map<String,String> maps = new HashMap<String,String>();
				maps.put("isStar","1");
				CommonUtil.saveSettingNote(context,"userisstar",maps);
				exitBy2Click(context); //调用双击退出函数

			}
		});
	}
	/**
	 * 显示popupWindow
	 *
	 * @param parent
	 */
	public void showPopupWindow(Activity parent) {
		// Acts as a toggle: shows the popup centred over the parent's decor view, or dismisses it
		// if it is already showing.
		if (!this.isShowing()) {
			// 在屏幕中央显示popupwindow
			this.showAtLocation(parent.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
	
	
	/**
	 * Static and separate from MainActivity's flag; every PopPact instance shares it.
	 */
	private static Boolean isExit = false;
	
	/**
	 * The first press sets isExit, shows a toast and schedules a timer that clears the flag after
	 * 2000 ms. A second press before then dismisses the popup and finishes the host activity.
	 */
	private void exitBy2Click( Activity context) {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(context, "再次点击退出APP！", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态
			
		} else {
			this.dismiss();
			context.finish();
		}
	}
	
}
