// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

/**
 * Only the timeout is used: it bounds both connecting and each read. Requests are not retried.
 */
public class DefaultRetryPolicy {

    final int timeoutMs;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
    }
}
