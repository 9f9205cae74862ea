package com.fenvolio.myzs.util;

import android.util.Log;

public class Logger {

    /** msg 可以为 null（记为 "null"） */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
