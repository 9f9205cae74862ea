/*
 * Shows an explanatory dialog before asking for a runtime permission. Each public method checks
 * one permission and, only when it is not granted, calls showMsgDialog with a type from 1 to 4.
 * The dialog's confirm button then requests the matching permission, using that same type as the
 * request code, so results come back to the activity's own permission callback. Nothing is
 * returned to the caller, and cancelling closes the dialog without any request.
 */
package com.fenvolio.myzs.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Powers {

	/**
	 * 请求录音权限 无需回调  使用处需作处理
	 * @param activity
	 */
	public static void AudioPower(Activity activity) {
		//动态申请录音权限，去掉无法录音
		int hasAudioPermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.RECORD_AUDIO);
		// Runs on every call while the permission is missing, so callers decide how often the
		// dialog appears.
		if (hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
			showMsgDialog(activity,1,"美助手建议您打开语音权限，便于您正常使用此项功能哦！");
		}
	}

	/**
	 * 请求相机权限
	 * @param activity
	 */
	public static void CameraPower(Activity activity) {
		//动态申请相机权限，去掉相机及相册功能
		int hasCameraPermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CAMERA);
		// Only CAMERA is checked here, but the confirm button asks for READ_EXTERNAL_STORAGE along
		// with it.
		if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
			showMsgDialog(activity,2,"便于您正常使用该功能上传您的照片、图片、及用于更换头像,取消无法正常使用该功能哦！");
		}
	}

	/**
	 * 请求存储权限
	 * @param activity
	 */
	public static void StoragePower(Activity activity) {
		//动态申请存储权限，去掉相机及从相册中选择功能
		int hasStoragePermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
			showMsgDialog(activity,3,"便于您使用该功能上传您的照片、图片、及用于更换头像、保存相册等场景中读取和写入文件内容,取消无法正常使用该功能哦！");
		}
	}

	/**
	 * 请求读取手机权限
	 * @param activity
	 */
	public static void StatePower(Activity activity) {
		//动态申请读取手机状态权限
		int hasPhoneStatePermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.READ_PHONE_STATE);
		if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
			showMsgDialog(activity,4,"便于您正常使用该功能，取消无法正常使用该功能哦！");
		}
	}

	/**
	 * type selects both the dialog title and, on confirm, which permission set to request; content
	 * becomes the message body.
	 */
	private static void showMsgDialog(final Activity activity, final int type, String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
		if (type == 1){
			builder.setTitle("语音权限申请说明：");
		}else if (type == 2){
			builder.setTitle("相机权限申请说明：");
		}else if (type == 3){
			builder.setTitle("存储空间权限申请说明：");
		}else if (type == 4){
			builder.setTitle("手机权限申请说明：");
		}else if (type == 5) {
			builder.setTitle("定位权限申请说明：");
		}
		builder.setMessage(content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The request code equals type. For example, the camera dialog requests with code
				// 2, and that is the code the activity's onRequestPermissionsResult receives.
				if (type == 1){
					//语音权限
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
				}else if(type == 2){
					//相机 && 相册
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
				}else if (type == 3){
					//存储权限
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
				}else if (type == 4) {
					//电话权限
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 4);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}


}
