/*
 * No gravity is set, so the toast appears at the system's default position.
 */
package com.fenvolio.myzs.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** 底部短提示 */
    public static void showToastBottomShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
