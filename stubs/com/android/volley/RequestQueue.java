// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each added request on its own daemon worker thread and delivers the results on the main
 * thread.
 */
public class RequestQueue {

    final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> current = Collections.synchronizedSet(new HashSet<Request<?>>());
    private final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "volley-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public <T> Request<T> add(final Request<T> request) {
        current.add(request);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.perform(RequestQueue.this);
                } finally {
                    // Queued behind the request's deliveries, so cancelAll reaches them all.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            current.remove(request);
                        }
                    });
                }
            }
        });
        return request;
    }

    /** Drops every pending result of the requests whose tag equals the given one. */
    public void cancelAll(Object tag) {
        synchronized (current) {
            for (Request<?> request : current) {
                if (tag != null && tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }
}
