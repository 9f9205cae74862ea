// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

/** The server answered with an HTTP status of 400 or more. */
public class ServerError extends NetroidError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
