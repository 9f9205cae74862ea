package com.fenvolio.myzs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Starts the backend stand-in (stubs/server) and waits for replies that come back through the main looper. */
public class TestServer {

    /** Starts the stand-in once per JVM; later calls return at once. */
    public static void start() {
        server.StubServer.start();
    }

    /** Idles the main looper until cond holds; fails the test after ms milliseconds. */
    public static void waitFor(Callable<Boolean> cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        Exception last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(cond.call())) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + ms + " ms" + (last == null ? "" : ": " + last));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
