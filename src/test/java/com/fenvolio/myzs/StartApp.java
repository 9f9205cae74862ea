/*
 * Runs the app from launch to its main screen in one test. start() launches the launcher activity
 * and idles the main looper. If the consent popup is showing, it taps its agree button, then opens
 * whatever activity the welcome screen started. show() draws a view into a PNG and prints the text
 * that collect() gathers, walking the view tree depth-first.
 */
package com.fenvolio.myzs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the backend stand-in, launches the manifest's launcher
 * activity as a user's tap does, answers the first-run consent, and photographs and prints each
 * screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        // The condition is true at once, so this only idles the main looper one pass and never
        // waits the 100 ms.
        TestServer.waitFor(() -> true, 100);
        PopupWindow consent = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (consent != null && consent.isShowing()) {
            show("1-consent", consent.getContentView());
            consent.getContentView().findViewById(R.id.dialog_pact_bt).performClick();
        }
        // Assumes the welcome screen has started an activity by now; a null intent ends the test
        // with an exception.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        TestServer.waitFor(() -> true, 500);
        show("2-main", main.getWindow().getDecorView());
    }

    private static void show(String name, View view) throws Exception {
        // A width of 0 means the view was never laid out, as with a popup's content, so it gets a
        // fixed 480 by 800 layout before drawing.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream throws.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collect(view, text);
        System.out.println("== " + name + " (" + file + ") ==\n" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Views that are invisible or gone are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their non-empty text is listed under their
        // own class names.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
