// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.HttpStack;

public class Volley {

    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        return new RequestQueue();
    }
}
