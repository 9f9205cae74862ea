// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

/**
 * A failed request; networkResponse is set only when the server answered with an HTTP status.
 */
public class NetroidError extends Exception {

    public final NetworkResponse networkResponse;

    public NetroidError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public NetroidError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }
}
