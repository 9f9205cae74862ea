// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

public class NetworkResponse {

    public final int statusCode;

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
