/*
 * Converts density-independent pixels to pixels for the current display.
 */
package com.fenvolio.myzs.util;

import android.content.Context;

public class IgnitedScreens {

    /** dp 转像素，四舍五入 */
    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before truncating rounds the result; for example 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
