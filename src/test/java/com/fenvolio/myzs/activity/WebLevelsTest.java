/*
 * Follows "#new" links from a tab into a stack of level screens, TestTwoActivity to
 * TestFiveActivity, each loading the link it was opened with. Bridge code 30 then closes levels: l
 * gives how many, r reloads the level left on top, and i sends MainActivity back to a tab through
 * a PageNo extra. The second test checks that screens already destroyed receive none of these
 * reloads. Pages.start keeps the controller so the test can hand main the returning intent.
 */
package com.fenvolio.myzs.activity;

import static com.fenvolio.myzs.activity.Pages.last;
import static com.fenvolio.myzs.activity.Pages.link;
import static com.fenvolio.myzs.activity.Pages.next;
import static com.fenvolio.myzs.activity.Pages.send;
import static com.fenvolio.myzs.activity.Pages.tab;
import static com.fenvolio.myzs.activity.Pages.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.fragment.BespeakFragment;
import com.fenvolio.myzs.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebLevelsTest {

    @Test
    public void newLinksOpenLevelsThatCloseRefreshAndReturnToATab() throws Exception {
        ActivityController<MainActivity> controller = Pages.start();
        MainActivity main = controller.get();
        String p = "https://portal.example/Cust";
        // A link without "#new" is left to the web view; with it, the app takes it over and starts
        // the next level.
        assertFalse(link(web(tab(main, HomeFragment.class)), "https://portal.example/Home/List"));
        assertTrue(link(web(tab(main, HomeFragment.class)), p + "#new"));
        TestTwoActivity two = next(main, TestTwoActivity.class);
        assertEquals(p + "#new", last(web(two)));
        // the title bar's type 1 button opens the next level too
        send(web(two), 200, "{\"b\":{\"type\":1,\"d\":\"" + p + "/3#new\"}}");
        two.findViewById(R.id.im_right).performClick();
        TestThirdActivity three = next(two, TestThirdActivity.class);
        assertEquals(p + "/3#new", last(web(three)));
        assertTrue(link(web(three), p + "/4#new"));
        TestFourthActivity four = next(three, TestFourthActivity.class);
        // A trailing slash after "#new" is still taken over.
        assertTrue(link(web(four), p + "/5#new/"));
        TestFiveActivity five = next(four, TestFiveActivity.class);
        assertEquals(p + "/5#new/", last(web(five)));

        // Code 31 answers with this screen's level, 5.
        send(web(five), 31, "");
        assertEquals("javascript:$.Raw.CallBack(31,'5')", last(web(five)));
        // Empty content closes nothing; l 1 then closes this level.
        send(web(five), 30, "");
        assertFalse(five.isFinishing());
        send(web(five), 30, "{\"l\":1}");
        assertTrue(five.isFinishing());

        // Adding r 1 also reloads the level below once.
        send(web(four), 30, "{\"l\":1,\"r\":1}");
        assertTrue(four.isFinishing());
        assertEquals(1, shadowOf(web(three)).getReloadInvocations());

        // l 2 closes levels three and two; i 2 starts MainActivity from the application with
        // PageNo 2.
        send(web(three), 30, "{\"l\":2,\"i\":2}");
        assertTrue(three.isFinishing());
        assertTrue(two.isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("PageNo", -1));
        // The intent reaches main through pause, newIntent and resume, which moves the pager to
        // tab 2 and loads its page.
        controller.pause().newIntent(back).resume();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("https://portal.example/Reserve", last(web(tab(main, BespeakFragment.class))));
    }

    @Test
    public void closedScreensGetNoLaterReloads() throws Exception {
        // This first main is destroyed, but its home web view is kept to show it gets no reload
        // later.
        ActivityController<MainActivity> closedMain = Pages.start();
        WebView closedHome = web(tab(closedMain.get(), HomeFragment.class));
        closedMain.pause().stop().destroy();
        MainActivity main = Pages.main();
        String p = "https://portal.example/Cust";
        link(web(tab(main, HomeFragment.class)), p + "#new");
        // A first level two is built from main's started intent and destroyed; a second link opens
        // the live one.
        ActivityController<TestTwoActivity> closedTwo = Robolectric.buildActivity(TestTwoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        closedTwo.pause().stop().destroy();
        link(web(tab(main, HomeFragment.class)), p + "#new");
        TestTwoActivity two = next(main, TestTwoActivity.class);
        link(web(two), p + "/3#new");
        TestThirdActivity three = next(two, TestThirdActivity.class);

        // Closing three with r 1 reloads only the live level two.
        send(web(three), 30, "{\"l\":1,\"r\":1}");
        assertEquals(1, shadowOf(web(two)).getReloadInvocations());
        assertEquals(0, shadowOf(web(closedTwo.get())).getReloadInvocations());
        // Closing two with r 1 reloads the live main's home tab, not the destroyed one's.
        send(web(two), 30, "{\"l\":1,\"r\":1}");
        assertEquals(1, shadowOf(web(tab(main, HomeFragment.class))).getReloadInvocations());
        assertEquals(0, shadowOf(closedHome).getReloadInvocations());
    }
}
