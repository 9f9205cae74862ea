/*
 * Sends a broadcast with the receiver's action, the package name as category and the message JSON
 * as extra. It idles the main looper so the receiver runs, then inspects the activity the receiver
 * started. An ordinary page url opens WebActivity marked as FROM Jpush, and back from it returns
 * to MainActivity at page 0. The CK url instead returns MainActivity at page 1, where the home tab
 * passes the data field to its page with callback code 400.
 */
package com.fenvolio.myzs.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.activity.MainActivity;
import com.fenvolio.myzs.activity.WebActivity;
import com.fenvolio.myzs.content.Constants;
import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.fragment.HomeFragment;
import com.fenvolio.myzs.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message broadcast to the manifest's receiver opens its page, or hands its data to the home tab. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static instance is set so code that reads MYZSApplication.mInstance while handling
        // the push finds this test's application.
        MYZSApplication.mInstance = (MYZSApplication) app;
    }

    private Intent push(String json) {
        // The package-name category is added because an intent only matches filters that list all
        // of its categories.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_MESSAGE, json));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the one activity the receiver started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushedPageOpensInWebActivityAndBackReturnsToMain() {
        Intent open = push("{\"url\":\"https://portal.example/News/7\",\"data\":\"\"}");
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://portal.example/News/7", open.getStringExtra("URL"));
        assertEquals("Jpush", open.getStringExtra("FROM"));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals("https://portal.example/News/7", shadowOf(page.webLayout.getWebView()).getLastLoadedUrl());
        // a child page that closes with back answers RESULT_OK and no data: the page stays
        Intent child = new Intent(app, WebActivity.class);
        page.startActivityForResult(child, Constants.ACTIVITY_BACK);
        shadowOf(page).receiveResult(child, Activity.RESULT_OK, null);
        assertEquals("https://portal.example/News/7", shadowOf(page.webLayout.getWebView()).getLastLoadedUrl());
        // Back on a page opened from a push finishes it and starts MainActivity with PageNo 0.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("PageNo", -1));
    }

    @Test
    public void aMainPageGoesBackToItsTabAndTheHomeTabGetsTheData() {
        Intent back = push("{\"url\":\"https://portal.example/CK\",\"data\":\"a'b\"}");
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("PageNo", -1));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // MainActivity reads PageNo from its intent and shows that pager item.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // The single quote in data reaches the page escaped as \'.
        assertEquals("javascript:$.Raw.CallBack(400,'a\\'b')",
                shadowOf(home.webLayout.getWebView()).getLastLoadedUrl());
        // The saved jsonMsg/jsonMsgdata note is expected to be cleared once the home tab has
        // passed the data on.
        assertNull(CommonUtil.getSettingNote(app, "jsonMsg", "jsonMsgdata"));
    }
}
