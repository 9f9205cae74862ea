/*
 * Launches WelcomeActivity the way the launcher does and follows the consent popup. On a first
 * run, the terms text has a clickable span that opens PowersAcitvity on the bundled Privacy.html.
 * The agree button hides the popup, finishes the welcome screen and starts MainActivity, and a
 * second launch then skips the popup. Declining once only shows a toast; declining again closes
 * the popup and finishes without starting anything.
 */
package com.fenvolio.myzs.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Starts the launcher as a tap on its icon does. */
    private static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Guards that the manifest's launcher entry really is WelcomeActivity before the tests
        // rely on it.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    /** The consent popup, if it shows. */
    private static PopupWindow consent() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that was created but has since been dismissed counts as none.
        return popup != null && popup.isShowing() ? popup : null;
    }

    @Test
    public void firstRunAsksConsentAndLaterStartsGoStraightToMain() {
        Activity welcome = launch();
        PopupWindow consent = consent();
        TextView terms = (TextView) consent.getContentView().findViewById(R.id.test);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent privacy = shadowOf(welcome).getNextStartedActivity();
        // Building PowersAcitvity with that intent shows which page it loads into R.id.mWebView.
        WebView page = (WebView) Robolectric.buildActivity(PowersAcitvity.class, privacy).setup().get().findViewById(R.id.mWebView);
        assertEquals("file:///android_asset/Privacy.html", shadowOf(page).getLastLoadedUrl());

        consent.getContentView().findViewById(R.id.dialog_pact_bt).performClick();
        // Idling runs any work the agree button posted before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // The consent is remembered across launches in this test, so the second launch shows no
        // popup and goes straight to MainActivity.
        welcome = launch();
        assertNull(consent());
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningTwiceLeaves() {
        Activity welcome = launch();
        PopupWindow consent = consent();
        consent.getContentView().findViewById(R.id.dialog_pact_bt2).performClick();
        // The first decline only warns with a toast; the popup stays up and the activity keeps
        // running.
        assertEquals("再次点击退出APP！", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isShowing());
        assertFalse(welcome.isFinishing());
        consent.getContentView().findViewById(R.id.dialog_pact_bt2).performClick();
        assertFalse(consent.isShowing());
        assertTrue(welcome.isFinishing());
        // Leaving after the second decline starts no other activity.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
