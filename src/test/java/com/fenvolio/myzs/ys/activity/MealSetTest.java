/*
 * Robolectric tests for the meal plan list, the plan editor and its item picker, run against a
 * server that the tests also call directly through post. Records are seeded or checked with post,
 * planAtServer and itemTimes, while openList, openPlan, pick and backAndReload drive the screens
 * and wait on adapter changes through TestServer.waitFor. offline routes https through a port that
 * refuses connections so a step can be run with every request failing, and settle then lets
 * pending replies land on the main looper. Each test builds unique plan names from System.nanoTime
 * so earlier runs' records do not match.
 */
package com.fenvolio.myzs.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.TestServer;
import com.fenvolio.myzs.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

public class MealSetTest extends YsScreenTestBase {

    /** A request straight to the stand-in, to prepare or check records. */
    static JSONObject post(String path, String... kv) throws Exception {
        // kv holds alternating keys and values, so an odd count throws at kv[i + 1].
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // The reply text is parsed as a JSON object, and callers read its Data member.
        return new JSONObject(HttpUtils.submitPostData("https://api.example/PC/SerPlanManager/" + path, "token", p, "utf-8"));
    }

    static JSONObject planAtServer(String name) throws Exception {
        JSONArray a = post("LoadPlan", "PlanName", name).getJSONArray("Data");
        // Only the first match is returned, and null means the server found no plan by that name.
        return a.length() == 0 ? null : a.getJSONObject(0);
    }

    /** Times of the plan's items, by item name, as the picker's list reports them. */
    static Map<String, String> itemTimes(String code) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        // Rows not marked selected are skipped, so the map holds only the plan's chosen items.
        JSONArray a = post("SerElementList", "PlanCode", code).getJSONArray("Data");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("IsSel").equals("true")) {
                // TotalTimes goes through toString, so a number or a string both become the same
                // text, such as "3".
                m.put(a.getJSONObject(i).getString("ProjectName"), a.getJSONObject(i).get("TotalTimes").toString());
            }
        }
        return m;
    }

    static String details() {
        // Two items with times 3 and 4, a total of 7, which matches the TotalTimes a test seeds
        // next to them.
        return "[{\"ProjectCode\":\"E01\",\"ProjectName\":\"精剪\",\"ProjectType\":\"0\",\"TotalTimes\":\"3\",\"DeleFlag\":\"1\"},"
                + "{\"ProjectCode\":\"E02\",\"ProjectName\":\"洗吹\",\"ProjectType\":\"0\",\"TotalTimes\":\"4\",\"DeleFlag\":\"1\"}]";
    }

    static MealSetActivity openList() {
        // setup drives the activity through create, start and resume, so its first load begins
        // before the wait.
        final MealSetActivity ms = Robolectric.buildActivity(MealSetActivity.class).setup().get();
        TestServer.waitFor(() -> ms.mealsetadapter != null, 5000);
        return ms;
    }

    /**
     * Returns the first row whose value under key matches, or -1; a row lacking the key throws on
     * toString.
     */
    static int indexOf(AdapterView<?> v, String key, String value) {
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            if (value.equals(((Map<?, ?>) v.getAdapter().getItem(i)).get(key).toString())) {
                return i;
            }
        }
        return -1;
    }

    static View tap(AdapterView<?> v, int i) {
        // A row view is built from the adapter and passed as the clicked view, so callers can fill
        // its fields afterwards.
        View row = v.getAdapter().getView(i, null, v);
        v.performItemClick(row, i, i);
        return row;
    }

    static MealSetAddActivity openPlan(MealSetActivity ms, final String name) {
        final GridView g = ms.findViewById(R.id.meal_gridview);
        // The grid loads asynchronously, so the plan's cell is awaited before it is tapped.
        TestServer.waitFor(() -> indexOf(g, "Name", name) >= 0, 5000);
        tap(g, indexOf(g, "Name", name));
        return next(ms, MealSetAddActivity.class);
    }

    /** Reloads after the editor closes and waits until the plan is (or is not) in the grid. */
    static void backAndReload(final MealSetActivity ms, MealSetAddActivity add, final String name, final boolean listed) {
        TestServer.waitFor(add::isFinishing, 5000);
        // The adapter seen before returning is kept so the wait below accepts only a newer load;
        // for a deletion, the stale grid would otherwise still list the plan.
        final Object old = ms.mealsetadapter;
        back(ms, add);
        final GridView g = ms.findViewById(R.id.meal_gridview);
        TestServer.waitFor(() -> ms.mealsetadapter != old && (indexOf(g, "Name", name) >= 0) == listed, 5000);
    }

    /** Opens the item picker, ticks the named rows (typing their times when given) and confirms. */
    static void pick(MealSetAddActivity add, String... nameTimes) {
        add.mealprojectname.performClick();
        final MealSetSelectitemActivity sel = next(add, MealSetSelectitemActivity.class);
        TestServer.waitFor(() -> sel.mealsetselectadapter != null, 5000);
        ListView lv = sel.mealselectlist;
        // nameTimes holds pairs, each name followed by its times, so the loop steps by two.
        for (int k = 0; k < nameTimes.length; k += 2) {
            View row = tap(lv, indexOf(lv, "ProjectName", nameTimes[k]));
            ((EditText) row.findViewById(R.id.meal_select_et)).setText(nameTimes[k + 1]);
        }
        // With no pairs given, the picker is confirmed with whatever it ticks when it opens.
        sel.mealselectok.performClick();
        back(add, sel);
    }

    /** Runs action while the network is down: every request it starts fails to connect. */
    static <T> T offline(Callable<T> action) throws Exception {
        // Every https connection is sent to a proxy at port 9 on the local machine, where it
        // fails; only the https properties are set, so http requests are unaffected.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            return action.call();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** Lets the replies of requests already sent arrive. */
    static void settle() throws InterruptedException {
        // The pause lets background requests finish, and idling the main looper then runs the
        // callbacks they posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the texts one right after another; the rows of the last search are shown, each once. */
    static void typeQuickly(Activity screen, int edit, final AdapterView<?> list, final String code, final String expected, String... texts) throws Exception {
        for (String t : texts) {
            type(screen, edit, t);
        }
        // Waits until the expected code is listed, then settles so later replies could still add
        // rows before the check.
        until(() -> shown(list, code).contains(expected));
        settle();
        List<String> codes = shown(list, code);
        // A LinkedHashSet keeps first occurrences in order, so [M01, M02, M01] becomes [M01, M02]
        // and the equality fails on any repeat.
        assertEquals(new ArrayList<String>(new LinkedHashSet<String>(codes)), codes);
    }

    /** Picks a gallery image for the photo and cancels the crop, an earlier crop's output still in place. */
    static void cancelCrop(Activity screen, View photo) throws Exception {
        File picked = File.createTempFile("picked", ".png");
        // An 8 by 8 PNG in a temp file serves as the gallery pick.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 30 by 30 JPEG is written to the crop's output path before the crop is cancelled, so a
        // file sits there even though no crop finished.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_CANCELED, null);
        settle();
    }

    @Test
    public void addedPlanWithTwoItemsIsListedWithItsPrice() {
        // Adds a plan with two items and a price, then expects its grid cell to show that price.
        String name = "十次护理" + System.nanoTime();
        MealSetActivity ms = openList();
        ms.findViewById(R.id.right_image_one).performClick();
        MealSetAddActivity add = next(ms, MealSetAddActivity.class);
        add.mealsetname.setText(name);
        add.mealsetdx.performClick();
        add.mealsetmoney.setText("500");
        // Times 3 and 4 are typed for the two items, and the editor's order field is expected to
        // show their sum, 7.
        pick(add, "精剪", "3", "洗吹", "4");
        assertEquals("[精剪, 洗吹]", add.mealprojectname.getText().toString());
        assertEquals("7", add.mealsetorder.getText().toString());
        add.cardtypepreserve.performClick();
        backAndReload(ms, add, name, true);
        GridView g = ms.findViewById(R.id.meal_gridview);
        View cell = g.getAdapter().getView(indexOf(g, "Name", name), null, g);
        // The cell shows the typed money as "¥500".
        assertEquals("¥500", ((TextView) cell.findViewById(R.id.meal_set_item_price)).getText().toString());
    }

    @Test
    public void reopenedPlanSavedUnchangedKeepsModeTimesAndRebate() throws Exception {
        String name = "定销复存" + System.nanoTime();
        // Seeds a plan with the two items of details() and a total of 7, keeping its unique code
        // for itemTimes.
        String code = post("AddOrUpdate", "Name", name, "SerPlanType", "0", "PayMode", "1", "TotalTimes", "7",
                "IsRebate", "0", "SerPlanDetails", details()).getJSONObject("Data").getString("UniqCode");
        MealSetActivity ms = openList();
        final MealSetAddActivity add = openPlan(ms, name);
        // The editor fills the item field only after loading the plan, so the wait keeps pick from
        // opening on an empty plan.
        TestServer.waitFor(() -> add.mealprojectname.getText().length() > 0, 5000);
        pick(add); // the picker confirmed as it opens: both items ticked, times not edited
        add.cardtypepreserve.performClick();
        backAndReload(ms, add, name, true);
        JSONObject plan = planAtServer(name);
        // The empty string makes the sum string concatenation, so four fields are compared at
        // once: type 0, mode 1, times 7 and rebate 0 give "0170".
        assertEquals("0" + "1" + "7" + "0", plan.get("SerPlanType") + "" + plan.get("PayMode") + plan.get("TotalTimes") + plan.get("IsRebate"));
        Map<String, String> times = itemTimes(code);
        assertEquals("3", times.get("精剪"));
        assertEquals("4", times.get("洗吹"));
    }

    @Test
    public void productPlanIsRecognisedWhenReopened() throws Exception {
        String name = "产品套盒" + System.nanoTime();
        // Seeds a plan of type 2 with mode 2 and rebate 1, read back below as "221".
        post("AddOrUpdate", "Name", name, "SerPlanType", "2", "PayMode", "2", "IsRebate", "1");
        MealSetActivity ms = openList();
        MealSetAddActivity add = openPlan(ms, name);
        // For this plan type the item field is expected to be disabled.
        assertFalse(add.mealprojectname.isEnabled());
        add.cardtypepreserve.performClick();
        backAndReload(ms, add, name, true);
        JSONObject plan = planAtServer(name);
        assertEquals("221", plan.get("SerPlanType") + "" + plan.get("PayMode") + plan.get("IsRebate"));
    }

    @Test
    public void pausedPlanMovesToTheOtherTab() throws Exception {
        final String name = "暂停套餐" + System.nanoTime();
        post("AddOrUpdate", "Name", name, "Price", "80");
        final MealSetActivity ms = openList();
        MealSetAddActivity add = openPlan(ms, name);
        // The right-hand title text of an existing plan's editor is expected to read the label
        // checked here, and pressing it should move the plan out of the current tab.
        assertEquals("禁用", add.titleLayout.righttext.getText().toString());
        add.titleLayout.righttext.performClick();
        backAndReload(ms, add, name, false);
        // Switching tabs starts a new load, and the plan must turn up in it.
        ms.mealProhibit.performClick();
        final GridView g = ms.findViewById(R.id.meal_gridview);
        TestServer.waitFor(() -> indexOf(g, "Name", name) >= 0, 5000);
    }

    @Test
    public void deletedPlanLeavesTheList() throws Exception {
        String name = "删除套餐" + System.nanoTime();
        post("AddOrUpdate", "Name", name);
        MealSetActivity ms = openList();
        MealSetAddActivity add = openPlan(ms, name);
        add.cardtypedelete.performClick();
        // Confirms the deletion in the custom dialog opened by the delete button.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        backAndReload(ms, add, name, false);
        // planAtServer returns null when the server no longer finds the name.
        assertNull(planAtServer(name));
    }

    @Test
    public void typeFilterShowsOnlyPlansOfThatType() {
        final MealSetActivity ms = openList();
        ms.findViewById(R.id.right_image_two).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // 金额套餐
        final GridView g = ms.findViewById(R.id.meal_gridview);
        // Every row must have type and mode "1" and "1", and a known plan of that kind must be
        // present, so an empty grid does not pass.
        TestServer.waitFor(() -> {
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                Map<?, ?> r = (Map<?, ?>) g.getAdapter().getItem(i);
                if (!(r.get("SerPlanType") + "" + r.get("PayMode")).equals("11")) {
                    return false;
                }
            }
            return indexOf(g, "Name", "护理金额套餐") >= 0;
        }, 5000);
    }

    @Test
    public void photoFromGalleryIsCroppedUploadedAndSaved() throws Exception {
        String name = "带图套餐" + System.nanoTime();
        final MealSetAddActivity add = Robolectric.buildActivity(MealSetAddActivity.class,
                new Intent().putExtra("addtype", "1")).setup().get();
        add.mealsetname.setText(name);
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);

        add.mealportrait.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        // The photo dialog's choice must launch a gallery pick, checked by its action.
        Intent gallery = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(add).getNextStartedActivity();
        // The crop request must be built on the picked file's URI.
        assertEquals(Uri.fromFile(picked), crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output is written by the test, since no crop app runs.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // The current drawable is kept so the wait below accepts only a new image.
        final Drawable before = add.mealportrait.getDrawable();
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> add.mealportrait.getDrawable() != before, 10000); // shown from the image host

        add.cardtypepreserve.performClick();
        TestServer.waitFor(add::isFinishing, 5000);
        String img = planAtServer(name).getString("PlanImg");
        // The stored image path must start with "/", and the image host must return at least one
        // byte for it.
        assertTrue(img, img.startsWith("/"));
        InputStream in = new URL("http://img.example" + img).openStream();
        assertTrue(in.read() >= 0);
        in.close();
    }

    @Test
    public void tapsAndSearchBeforeTheListLoadsShowEachPlanOnce() throws Exception {
        // The screen opens with the network down, so its first load fails and the taps below hit a
        // list that never arrived.
        MealSetActivity ms = offline(() -> open(MealSetActivity.class, new Intent()));
        click(ms, R.id.meal_edit_tv);
        click(ms, R.id.meal_edit_all);
        // "剪发" and then "剪发十" are typed in a row, and M01 must end up listed, each row only once.
        typeQuickly(ms, R.id.meal_edit, (GridView) ms.findViewById(R.id.meal_gridview), "UniqCode", "M01", "剪发", "剪发十");
    }

    @Test
    public void planCheckedBeforeASearchIsNotDelivered() {
        final MealSetActivity ms = openList();
        GridView g = ms.findViewById(R.id.meal_gridview);
        click(ms, R.id.meal_edit_tv);
        // Edit mode is on, so tapping M01 ticks it for delivery.
        tap(g, indexOf(g, "UniqCode", "M01"));
        // The search replaces the list, and the tick on M01 must not survive it.
        reload(g, () -> type(ms, R.id.meal_edit, "护理金额"));
        click(ms, R.id.meal_deliver_tv);
        assertEquals("您还没有选中任何套餐！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemPickerWithoutRowsTakesSelectAllAndCancel() throws Exception {
        final MealSetAddActivity add = open(MealSetAddActivity.class, new Intent().putExtra("addtype", "1"));
        add.mealprojectname.performClick();
        // The picker is opened while offline, so its item list never loads.
        MealSetSelectitemActivity sel = offline(() -> next(add, MealSetSelectitemActivity.class));
        // Select all, cancel and confirm are pressed on an empty picker, and none of them may
        // fail.
        click(sel, R.id.meal_select_all_layout);
        click(sel, R.id.meal_select_cancel);
        click(sel, R.id.meal_select_ok);
        back(add, sel);
        // With nothing picked, the item field stays empty.
        assertEquals("", add.mealprojectname.getText().toString());
    }

    @Test
    public void cancelledCropUploadsNoImage() throws Exception {
        String name = "裁剪取消" + System.nanoTime();
        MealSetAddActivity add = open(MealSetAddActivity.class, new Intent().putExtra("addtype", "1"));
        add.mealsetname.setText(name);
        cancelCrop(add, add.mealportrait);
        add.cardtypepreserve.performClick();
        until(add::isFinishing);
        // A cancelled crop must leave the saved plan's image field empty, even though a file
        // exists at the crop output.
        assertEquals("", planAtServer(name).getString("PlanImg"));
    }

    @Test
    public void saveRetriedAfterANetworkErrorSendsTheItemOnce() throws Exception {
        String name = "重试套餐" + System.nanoTime();
        final MealSetAddActivity add = open(MealSetAddActivity.class, new Intent().putExtra("addtype", "1"));
        add.mealsetname.setText(name);
        pick(add, "精剪", "3");
        // The first save runs offline and fails; settle lets its failure be handled before the
        // retry.
        offline(() -> {
            add.cardtypepreserve.performClick();
            settle();
            return null;
        });
        add.cardtypepreserve.performClick();
        until(add::isFinishing);
        // After the failed save and the retry, the saved plan holds the single picked item once.
        assertEquals(1, planAtServer(name).getJSONArray("SerPlanDetails").length());
    }

    @Test
    public void emptyNameShowsToastAndSendsNothing() throws Exception {
        // The server's plan count before the attempt, compared after it.
        int plans = post("LoadPlan").getJSONArray("Data").length();
        MealSetAddActivity add = Robolectric.buildActivity(MealSetAddActivity.class,
                new Intent().putExtra("addtype", "1")).setup().get();
        add.cardtypepreserve.performClick();
        assertEquals("请输入套餐名称!", ShadowToast.getTextOfLatestToast());
        // Gives any request the button might have started time to reach the server before the
        // count is read again.
        Thread.sleep(300);
        assertFalse(add.isFinishing());
        // An unchanged count shows the empty name sent nothing to the server.
        assertEquals(plans, post("LoadPlan").getJSONArray("Data").length());
    }
}
