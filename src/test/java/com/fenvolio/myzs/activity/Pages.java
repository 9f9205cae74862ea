package com.fenvolio.myzs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.fragment.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the web page: calls the app's "InJavaScript" bridge and reads what the app loads back. */
class Pages {

    /** Starts MainActivity as the launcher does (this test's Application is the app's instance). */
    static ActivityController<MainActivity> start() {
        MYZSApplication.mInstance = (MYZSApplication) RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity main() {
        return start().get();
    }

    static <T extends BaseFragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static WebView web(BaseFragment tab) {
        return tab.webLayout.getWebView();
    }

    static WebView web(WebBaseActivity level) {
        return level.webLayout.getWebView();
    }

    /** The page sends code and content over the bridge; the app handles it on the main looper. */
    static void send(WebView web, int code, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("InJavaScript");
        bridge.getClass().getMethod("sendTo", int.class, String.class).invoke(bridge, code, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String last(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page follows a link; true when the app took it over. */
    static boolean link(WebView web, String url) {
        boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    /** Opens the screen the given one just started, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
