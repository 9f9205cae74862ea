// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

/** The host could not be resolved or refused the connection. */
public class NoConnectionError extends NetroidError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
