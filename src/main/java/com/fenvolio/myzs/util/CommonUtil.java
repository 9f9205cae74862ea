package com.fenvolio.myzs.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 设置记录：每个 file 是一个 SharedPreferences 文件，值都是字符串。
 */
public class CommonUtil {

    /** 读取 file 中 key 的值，没有时为 null */
    public static String getSettingNote(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** 把 map 中的每一项写入 file */
    public static void saveSettingNote(Context context, String file, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /** 删除 file 中的 key */
    public static void clear(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
