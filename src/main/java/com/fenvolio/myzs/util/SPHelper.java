/*
 * Reads and writes strings in one private preferences file; commit writes synchronously, so the
 * value is on disk when saveString returns.
 */
package com.fenvolio.myzs.util;

import android.content.Context;

/**
 * 应用级的键值存储（SharedPreferences 文件 "myzs"）。
 */
public class SPHelper {

    private static final String FILE_NAME = "myzs";

    public static String getString(Context context, String key, String defValue) {
        // defValue is returned when the key was never saved.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
