// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

/**
 * Receives a request's outcome on the main thread; every method does nothing unless overridden.
 */
public abstract class Listener<T> {

    public void onPreExecute() {
    }

    public void onSuccess(T response) {
    }

    public void onError(NetroidError error) {
    }

    public void onProgressChange(long fileSize, long downloadedSize) {
    }

    public void onFinish() {
    }
}
