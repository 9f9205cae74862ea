/*
 * Drives the home tab's JavaScript bridge inside a Robolectric MainActivity. Each test calls
 * sendTo on the InJavaScript interface registered on the home fragment's WebView with a code and a
 * JSON string, then drains the main looper. It then inspects what the app did: permission dialogs,
 * started intents, results fed back with receiveResult, and the WebView's last loaded URL.
 * Callbacks to the page show up in that URL as javascript:$.Raw.CallBack(code,...). The file
 * chooser is reached through the WebChromeClient instead of the bridge.
 */
package com.fenvolio.myzs.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.TestServer;
import com.fenvolio.myzs.activity.MainActivity;
import com.fenvolio.myzs.app.MYZSApplication;
import com.fenvolio.myzs.crop.CropHelper;
import com.google.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The page's device features (codes 9, 10, 1, 40, 60-64, the file chooser) through the home tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDeviceTest {

    /**
     * These four fields are set afresh by startMain before every test.
     */
    private Application app;
    private MainActivity main;
    private HomeFragment home;
    private WebView web;

    @Before
    public void startMain() {
        app = RuntimeEnvironment.getApplication();
        // The static instance is assigned before the activity is built, so anything that reads
        // MYZSApplication.mInstance during MainActivity's setup finds this test's application.
        MYZSApplication.mInstance = (MYZSApplication) app;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If several HomeFragment instances exist, the last one wins. If none exists, home stays
        // null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        web = home.webLayout.getWebView();
        // The loop body is empty on purpose: each call pops one started intent. This drains
        // everything MainActivity launched while starting, so the tests see only the intents they
        // cause.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /**
     * Calls the bridge method directly on the test thread, then idles the main looper so work the
     * bridge posted to the UI thread has run before the caller checks results.
     */
    private void send(int code, String json) {
        ((BaseFragment.InJavaScript) shadowOf(web).getJavascriptInterface("InJavaScript")).sendTo(code, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Callbacks to the page appear here as javascript: URLs, so this is the test's view of what
     * the page was told.
     */
    private String last() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Pops the next activity that main started for a result, or null once none is left.
     */
    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Writes a real 8 by 8 RGB PNG into external storage, so code that opens the returned URI
     * finds a decodable image.
     */
    private static File png(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void shareAsksForStorageFirstThenSendsTheShareIntent() {
        String share = "{\"t\":\"标题\",\"d\":\"描述\",\"p\":\"\",\"u\":\"https://portal.example/Share/1\"}";
        // With the storage permission denied, code 9 first shows an explanation dialog, and its
        // positive button is what requests the permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send(9, share);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存储空间权限申请说明：", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action. The
        // null check after it proves no share intent went out alongside the request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same JSON sent again after the grant now goes straight to a share chooser.
        send(9, share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("标题", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("描述\nhttps://portal.example/Share/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void locationAnswersTheLastKnownFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The shadow LocationManager hands this fix back as the GPS provider's last known
        // location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        send(10, "");
        // The answer is polled for up to 5000 ms rather than read right after send, so it may be
        // produced off the main thread.
        TestServer.waitFor(() -> last().startsWith("javascript:$.Raw.CallBack(10,"), 5000);
        // The JSON is escaped for the page's string literal, so each quote arrives as \" (written
        // \\\" in Java). The address is empty, and lat and lon are the fix's 31.23 and 121.47.
        assertEquals("javascript:$.Raw.CallBack(10,'{\\\"address\\\":\\\"\\\",\\\"lat\\\":31.23,\\\"lon\\\":121.47}')", last());
    }

    @Test
    public void photoFromTheGalleryIsCroppedUploadedAndItsPathCalledBack() throws Exception {
        // The cropped image is uploaded, so TestServer.start must run before the crop result is
        // delivered; the callback below carries the path the upload returns.
        TestServer.start();
        send(1, "");
        // Code 1 opens an action sheet dialog. Child 0 is the camera button used at the end of
        // this test, and child 1 the gallery button, checked here by its label.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_more);
        Button gallery = (Button) sheet.getChildAt(1).findViewById(R.id.action_sheet_button);
        assertEquals("从相册选择", gallery.getText().toString());
        gallery.performClick();

        ShadowActivity.IntentForResult pick = nextForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.fromFile(png("picked.png"));
        // The picked file's URI comes back as the data of a RESULT_OK, and the fragment must then
        // start the crop on that same URI.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = nextForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // The crop result carries no data intent, so the image must already be at
        // CropHelper.uritempFile. The test writes a 4 by 4 JPEG there before answering RESULT_OK.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(CropHelper.uritempFile.getPath()));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

        TestServer.waitFor(() -> last().startsWith("javascript:$.Raw.CallBack(1,"), 15000);
        // The callback must carry a path of the form /Upload/<digits>.png. The message argument
        // prints the actual URL if the match fails.
        assertTrue(last(), last().matches("javascript:\\$\\.Raw\\.CallBack\\(1,'/Upload/\\d+\\.png'\\)"));

        // a later photo goes to the cache file, never over the picture picked before
        send(1, "");
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_more)).getChildAt(0)
                .findViewById(R.id.action_sheet_button).performClick();
        // The camera intent's EXTRA_OUTPUT must equal CropHelper.buildUri(), not the URI of the
        // file picked earlier.
        assertEquals(CropHelper.buildUri(), nextForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void typedScanReachesThePage() {
        send(40, "1");
        ShadowActivity.IntentForResult scan = nextForResult();
        // The scan intent is fed into a real CaptureActivity, so its typed-input form can be used
        // in place of the camera.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Child 1 of the form is the text field and child 2 the submit button, both found by
        // position.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("No.1'A"); // what the camera reads
        form.getChildAt(2).performClick();
        assertTrue(scanner.isFinishing());
        // Submitting finishes the scanner, and its result code and data are handed back to main by
        // hand with receiveResult.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The single quote in the scanned text arrives as \' so that it cannot end the JavaScript
        // string literal.
        assertEquals("javascript:$.Raw.CallBack(40,'No.1\\'A')", last());
    }

    @Test
    public void dictationGivesPartialThenFinalTextAndReadingAloudSpeaks() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        send(64, ""); // closing before any start leaves the page as it is
        String before = last();
        // Here codes 60 and 64 go through the bridge with no looper idle between them. After one
        // idle, the last URL must still be the one from before.
        BaseFragment.InJavaScript js = (BaseFragment.InJavaScript) shadowOf(web).getJavascriptInterface("InJavaScript");
        js.sendTo(60, "");
        js.sendTo(64, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, last());

        send(60, "");
        // This is the recognizer that code 60 created. Partial results reach the page as code 61,
        // and final results as code 62.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnPartialResults(heard("你好"));
        assertEquals("javascript:$.Raw.CallBack(61,'你好')", last());
        recognizer.triggerOnEndOfSpeech();
        recognizer.triggerOnResults(heard("你好世界"));
        assertEquals("javascript:$.Raw.CallBack(62,'你好世界')", last());

        send(63, "{\"iat\":\"请到前台\"}");
        // Code 63 reads the iat text aloud. Its TextToSpeech instance may appear later, so the
        // test waits for it to exist.
        TestServer.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 5000);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the device's engine is ready
        // Speaking is only expected after onInit reports SUCCESS, so the wait for the spoken text
        // comes after that explicit call.
        TestServer.waitFor(() -> "请到前台".equals(shadowOf(tts).getLastSpokenText()), 5000);
    }

    /**
     * Builds the results bundle a recognition listener receives: the RESULTS_RECOGNITION list,
     * here holding a single candidate.
     */
    private static Bundle heard(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(text)));
        return results;
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() throws Exception {
        // A one-slot array lets the anonymous callback store the URIs for the assertions that
        // follow it.
        final Uri[][] got = new Uri[1][];
        // No FileChooserParams are passed. Returning true means the app has taken over the
        // callback and must answer it later.
        boolean shown = shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, null);
        assertTrue(shown);
        ShadowActivity.IntentForResult chooser = nextForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser must wrap an inner intent under EXTRA_INTENT.
        assertNotEquals(null, chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT));
        Uri image = Uri.fromFile(png("page.png"));
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        // The picked image's URI reaches the page's callback as a one-element array.
        assertArrayEquals(new Uri[]{image}, got[0]);
    }
}
