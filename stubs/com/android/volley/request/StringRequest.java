// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley.request;

import com.android.volley.Listener;
import com.android.volley.Request;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Sends no body and delivers the answer as text. */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    @Override
    protected String parse(HttpURLConnection connection) throws IOException {
        return readString(connection);
    }
}
