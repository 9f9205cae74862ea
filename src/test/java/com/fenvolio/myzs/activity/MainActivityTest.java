/*
 * Exercises MainActivity and its four web tabs by playing the page: Pages.send calls the
 * "InJavaScript" bridge with a code and JSON, and Pages.last reads the URL the app loads back,
 * often a javascript: CallBack. Tests cover lazy tab loading and the double back-press exit, badge
 * counts, title bar commands and inputs, version and device id, the management entry that fills
 * Constant fields and opens ConfigMainActivity, pull-to-refresh, and reloads on a network change.
 * Tests needing server data call TestServer.start first. shownBadges walks the view tree, tokenId
 * unpacks the id from the token, and pull synthesizes a drag gesture.
 */
package com.fenvolio.myzs.activity;

import static com.fenvolio.myzs.activity.Pages.last;
import static com.fenvolio.myzs.activity.Pages.main;
import static com.fenvolio.myzs.activity.Pages.send;
import static com.fenvolio.myzs.activity.Pages.tab;
import static com.fenvolio.myzs.activity.Pages.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.TestServer;
import com.fenvolio.myzs.fragment.BaseFragment;
import com.fenvolio.myzs.fragment.BespeakFragment;
import com.fenvolio.myzs.fragment.ControlFragment;
import com.fenvolio.myzs.fragment.HomeFragment;
import com.fenvolio.myzs.fragment.PersonalFragment;
import com.fenvolio.myzs.util.Account;
import com.fenvolio.myzs.util.SPHelper;
import com.fenvolio.myzs.ys.activity.CardTypeActivity;
import com.fenvolio.myzs.ys.activity.ConfigMainActivity;
import com.fenvolio.myzs.ys.activity.Constant;
import com.google.gson.Gson;
import com.jauker.widget.BadgeView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * After setup only the home tab has loaded a URL; each other tab loads its page on the first
     * click of its radio button, which also moves the ViewPager to index i + 1.
     */
    @Test
    public void eachTabLoadsItsPageOnFirstShowAndBackTwiceExits() {
        MainActivity main = main();
        assertEquals("https://portal.example/Home", last(web(tab(main, HomeFragment.class))));
        String[] pages = {"https://portal.example/CK", "https://portal.example/Reserve", "https://portal.example/Account/Index"};
        BaseFragment[] tabs = {tab(main, ControlFragment.class), tab(main, BespeakFragment.class), tab(main, PersonalFragment.class)};
        int[] radios = {R.id.tab_radio2, R.id.tab_radio3, R.id.tab_radio4};
        for (int i = 0; i < 3; i++) {
            WebView web = web(tabs[i]);
            assertNull(last(web));
            main.findViewById(radios[i]).performClick();
            assertEquals(pages[i], last(web));
            assertEquals(i + 1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        }
        // The first back press only shows the exit_tips toast; a second one right after finishes
        // the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void redDotCountsThenClearLeaveNoBadgeShown() throws Exception {
        MainActivity main = main();
        WebView home = web(tab(main, HomeFragment.class));
        // Code 35 with i 0 sets counts 3 then 120; anything above 99 shows as "99+", and exactly
        // one BadgeView is visible in the whole window.
        send(home, 35, "{\"i\":0,\"c\":3}");
        send(home, 35, "{\"i\":0,\"c\":120}");
        assertEquals(1, shownBadges(main.getWindow().getDecorView()));
        assertEquals("99+", MainActivity.badgeView0.getText().toString());
        // With c 0, d decides alone: d 0 hides the badge, d 1 shows it again.
        send(home, 35, "{\"i\":0,\"c\":0,\"d\":0}");
        assertEquals(0, shownBadges(main.getWindow().getDecorView()));
        send(home, 35, "{\"i\":0,\"c\":0,\"d\":1}");
        assertEquals(1, shownBadges(main.getWindow().getDecorView()));
    }

    /**
     * Counts only each view's own visibility flag, so a visible badge under a hidden parent still
     * counts.
     */
    private static int shownBadges(View view) {
        int shown = view instanceof BadgeView && view.getVisibility() == View.VISIBLE ? 1 : 0;
        // For a leaf the loop condition fails at once and the view's own count is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown += shownBadges(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    @Test
    public void titleCommandsAndInputsCallThePage() throws Exception {
        HomeFragment home = tab(main(), HomeFragment.class);
        View bar = home.getView();
        WebView web = web(home);
        // Code 200: bc colors the title layout (#336699 reads back as opaque 0xFF336699) and b
        // type 2 makes im_right run d as javascript.
        send(web, 200, "{\"bc\":\"#336699\",\"c\":\"b\",\"b\":{\"type\":2,\"d\":\"share()\"}}");
        assertEquals(0xFF336699, ((ColorDrawable) bar.findViewById(R.id.center_title_layout).getBackground()).getColor());
        assertTrue(bar.findViewById(R.id.im_right).performClick());
        assertEquals("javascript:share()", last(web));
        ((EditText) bar.findViewById(R.id.ck_input)).setText("洗发");
        assertEquals("javascript:$.Raw.CallBack(33,'洗发')", last(web));

        // Code 36 puts t into title_new2, shows title_new and binds its click to c.
        send(web, 36, "{\"t\":\"东城分店\",\"c\":\"pickShop()\"}");
        assertEquals("东城分店", ((TextView) bar.findViewById(R.id.title_new2)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.title_new).getVisibility());
        assertTrue(bar.findViewById(R.id.title_new).performClick());
        assertEquals("javascript:pickShop()", last(web));

        EditText input = (EditText) bar.findViewById(R.id.input);
        // Code 42 with i 1 shows input with hint p; a click sends the text as CallBack 33, with
        // the quote in 王' arriving as 王\', and then empties the field.
        send(web, 42, "{\"i\":1,\"p\":\"搜索客户\"}");
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("搜索客户", input.getHint().toString());
        input.setText("王'");
        input.performClick();
        assertEquals("javascript:$.Raw.CallBack(33,'王\\'')", last(web));
        assertEquals("", input.getText().toString());
        // With i 0 a click sends CallBack 37 without the text.
        send(web, 42, "{\"i\":0,\"p\":\"选择\"}");
        input.performClick();
        assertEquals("javascript:$.Raw.CallBack(37)", last(web));
    }

    @Test
    public void versionAndDeviceIdGoToThePage() throws Exception {
        WebView web = web(tab(main(), ControlFragment.class));
        // Empty content is enough: code 5 answers with version 1.0 and code 6 with the ONLY_ID
        // value, which must already be stored and non-empty.
        send(web, 5, "");
        assertEquals("javascript:$.Raw.CallBack(5,'1.0')", last(web));
        String stored = SPHelper.getString(RuntimeEnvironment.getApplication(), "ONLY_ID", "");
        assertFalse(stored.isEmpty());
        send(web, 6, "");
        assertEquals("javascript:$.Raw.CallBack(6,'" + stored + "')", last(web));
    }

    @Test
    public void managementEntrySetsTheRoleAndOpensTheMenu() throws Exception {
        TestServer.start();
        MainActivity main = main();
        WebView web = web(tab(main, PersonalFragment.class));
        // Code 51 with rt 0 and ot 0 gives getOtRt 2 and IsDisplay "0", takes ShopCode from oid,
        // and builds a token whose id is uid|rt|st.
        send(web, 51, "{\"uid\":\"U1\",\"rt\":\"0\",\"st\":\"5\",\"act\":2,\"ot\":\"0\",\"oid\":\"S002\"}");
        assertEquals(2, Constant.getOtRt);
        assertEquals("0", Constant.IsDisplay);
        assertEquals("S002", Constant.ShopCode);
        assertEquals("U1|0|5", tokenId(Constant.getMyBase));
        ConfigMainActivity menu = Pages.next(main, ConfigMainActivity.class);
        assertEquals("管理助手", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        send(web, 51, "{\"uid\":\"U1\",\"rt\":\"x\",\"st\":\"5\",\"act\":2,\"ot\":\"0\",\"oid\":\"S002\"}");
        assertNull(shadowOf(main).getNextStartedActivity()); // a role that is no number opens nothing

        // rt 1 and st 4 give getOtRt 3 and IsDisplay "1"; each accepted message starts a new
        // ConfigMainActivity, which next() takes off the queue so later checks stay in step.
        send(web, 51, "{\"uid\":\"U1\",\"rt\":\"1\",\"st\":\"4\",\"act\":2,\"ot\":\"0\",\"oid\":\"\"}");
        assertEquals(3, Constant.getOtRt);
        assertEquals("1", Constant.IsDisplay);
        assertEquals("U1|1|4", tokenId(Constant.getMyBase));
        Pages.next(main, ConfigMainActivity.class);

        // head office after a branch: the card types of every shop, not the branch's alone
        send(web, 51, "{\"uid\":\"U1\",\"rt\":\"0\",\"st\":\"5\",\"act\":2,\"ot\":\"0\",\"oid\":\"S002\"}");
        Pages.next(main, ConfigMainActivity.class);
        // st 1 gives getOtRt 1; the card types then shown must include one whose ShopCode is S001.
        send(web, 51, "{\"uid\":\"U0\",\"rt\":\"0\",\"st\":\"1\",\"act\":2,\"ot\":\"0\",\"oid\":\"S001\"}");
        assertEquals(1, Constant.getOtRt);
        ConfigMainActivity office = Pages.next(main, ConfigMainActivity.class);
        office.findViewById(R.id.card_type_layout).performClick();
        ListView cards = (ListView) Pages.next(office, CardTypeActivity.class).findViewById(R.id.card_type_gridview);
        // The card list is filled from the server, so its adapter is polled for.
        TestServer.waitFor(() -> cards.getAdapter() != null, 15000);
        boolean headOffice = false;
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            // Items that are not Maps are skipped, and |= keeps the flag true once any item
            // matches.
            headOffice |= cards.getAdapter().getItem(i) instanceof Map && "S001".equals(((Map<?, ?>) cards.getAdapter().getItem(i)).get("ShopCode"));
        }
        assertTrue(headOffice);
    }

    /** The "uid|rt|st" inside the token: Base64 of the hex of {"timestamp","sign","id"}. */
    private static String tokenId(String token) {
        // The MIME decoder accepts line breaks inside the Base64; the decoded text is hex, two
        // characters per byte.
        String hex = new String(Base64.getMimeDecoder().decode(token), StandardCharsets.UTF_8);
        byte[] json = new byte[hex.length() / 2];
        for (int i = 0; i < json.length; i++) {
            // Each pair is parsed as one base-16 byte, so "7b" becomes 0x7b.
            json[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // The rebuilt JSON is read as an Account and only its id is returned.
        return new Gson().fromJson(new String(json, StandardCharsets.UTF_8), Account.class).id;
    }

    @Test
    public void pullingDownReloadsThePage() throws Exception {
        HomeFragment home = tab(main(), HomeFragment.class);
        WebView web = web(home);
        // By default a pull reloads the page once.
        pull(home.webLayout.getRefreshLayout());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // ir 0 turns pull reload off, so the count stays 1.
        send(web, 200, "{\"ir\":0}");
        pull(home.webLayout.getRefreshLayout());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // ir 1 turns it back on, but with no active network the pull only shows 没有网络连接 and still
        // does not reload.
        send(web, 200, "{\"ir\":1}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(home.webLayout.getRefreshLayout());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals("没有网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkChangeWhileConnectedReloadsTheTabsPages() {
        MainActivity main = main();
        WebView control = web(tab(main, ControlFragment.class));
        assertNull(last(control));
        WebView home = web(tab(main, HomeFragment.class));
        home.loadUrl("https://portal.example/Home/List"); // the user followed a link
        // The broadcast is delivered once the looper idles: control, never loaded, now loads its
        // tab URL, while home, already moved to another page, is reloaded in place once instead of
        // being sent back to its tab URL.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://portal.example/CK", last(control));
        assertEquals("https://portal.example/Home/List", last(home));
        assertEquals(1, shadowOf(home).getReloadInvocations());
    }

    /** A finger drags the page down by 300 px and lets go. */
    private static void pull(View layout) {
        // All three events share down time t and are 50 ms apart; y goes from 100 to 400 for the
        // 300 px drag while x stays 100.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {100, 400, 400};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            // Each event is recycled after dispatch since obtain takes it from a shared pool.
            e.recycle();
        }
    }
}
