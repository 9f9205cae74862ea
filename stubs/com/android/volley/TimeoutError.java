// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

/** The connection or a read timed out. */
public class TimeoutError extends NetroidError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
