/*
 * Holds shared storage paths, activity result codes and one mutable flag. The paths are built
 * once, when the class loads, from the external storage root, and each ends with a slash so file
 * names can be appended directly.
 */
package com.fenvolio.myzs.content;

import android.os.Environment;

public class Constants {

	/** SD卡根目录 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/MZS/";
	/** sd卡里照片路径 */
	public static final String PIC_PATH = ROOT_PATH + "Pic/";
	/** CRASH信息路径 */
	public static final String PIC_CRASH = ROOT_PATH + "crash/";
	/** 临时图片路径 */
	public static final String PIC_TEMP_PATH = ROOT_PATH + "Pic/Temp/";

	/** Activity back */
	public static final int ACTIVITY_BACK = 801;
	/** Activity back_back */
	public static final int ACTIVITY_BACK_BACK = 802;
	/** Activity back_not_update */
	public static final int ACTIVITY_BACK_NOT_UPDATE = 804;
	/** Activity back_update */
	public static final int ACTIVITY_BACK_UPDATE = 803;

	/**
	 * The only non-final field: a process-wide static that starts at 0 and can be changed by any
	 * class that reads it.
	 */
	public static int isStar = 0;


}
