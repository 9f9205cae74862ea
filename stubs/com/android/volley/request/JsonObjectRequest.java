// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley.request;

import com.android.volley.Listener;
import com.android.volley.NetroidError;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/** Sends the JSON body, if any, and parses the answer as a JSON object. */
public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject body;

    public JsonObjectRequest(int method, String url, JSONObject body, Listener<JSONObject> listener) {
        super(method, url, listener);
        this.body = body;
    }

    @Override
    protected byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected JSONObject parse(HttpURLConnection connection) throws IOException, NetroidError {
        try {
            return new JSONObject(readString(connection));
        } catch (JSONException e) {
            throw new NetroidError(e);
        }
    }
}
