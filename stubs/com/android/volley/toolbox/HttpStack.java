// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley.toolbox;

/**
 * Only named by Volley.newRequestQueue's second parameter, which the callers pass as null;
 * requests always go through HttpURLConnection.
 */
public interface HttpStack {
}
