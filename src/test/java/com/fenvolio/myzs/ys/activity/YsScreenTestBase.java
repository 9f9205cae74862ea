package com.fenvolio.myzs.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fenvolio.myzs.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logs in as BaseFragment does for code 51 (head office) and drives screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class YsScreenTestBase {

    @Before
    public void headOffice() {
        TestServer.start();
        Constant.getOtRt = 1;
        Constant.IsDisplay = "1";
        Constant.getMyBase = "token-ysg3";
        Constant.ShopCode = null;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the given one just started, with the intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    /** Waits until the child screen closes and hands its result to the screen that started it. */
    static void back(Activity from, Activity child) {
        until(child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Runs action and waits until the list gets the new adapter its screen builds after a load. */
    static void reload(AdapterView<?> list, Runnable action) {
        Object old = list.getAdapter();
        action.run();
        until(() -> list.getAdapter() != null && list.getAdapter() != old);
    }

    static void until(Callable<Boolean> condition) {
        TestServer.waitFor(condition, 15000);
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    /** The values of key in the rows the list shows (header and footer rows left out). */
    static List<String> shown(AdapterView<?> list, String key) {
        List<String> values = new ArrayList<>();
        if (list.getAdapter() == null) {
            return values;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Map) {
                values.add(String.valueOf(((Map<?, ?>) row).get(key)));
            }
        }
        return values;
    }

    /** Taps the row showing value under key, passing the row's view as a real tap does. */
    static void tap(AdapterView<?> list, String key, String value) {
        idleFor(50);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Map && value.equals(String.valueOf(((Map<?, ?>) row).get(key)))) {
                View view = list.getChildAt(i - list.getFirstVisiblePosition());
                list.performItemClick(view != null ? view : list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(value + " not shown");
    }
}
