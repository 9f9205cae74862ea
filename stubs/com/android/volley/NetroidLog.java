// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

import android.util.Log;

public class NetroidLog {

    public static void e(String msg) {
        Log.e("Volley", String.valueOf(msg));
    }
}
