/*
 * Robolectric tests drive the service-settings screens for work stages, categories, projects and
 * discounts against the backend they load from, using names with a nanoTime suffix so that
 * repeated runs don't collide. The static helpers seed rows with post and read them back with
 * project. indexOf finds a row by a key's value and tap clicks it, so a test can seed data, open
 * an editor from a list, and check both the list and what the backend kept. After an editor saves,
 * tests keep the list's current adapter and wait for a different adapter object, because the old
 * one could already satisfy the row check.
 */
package com.fenvolio.myzs.ys.activity;

import static com.fenvolio.myzs.ys.activity.MealSetTest.back;
import static com.fenvolio.myzs.ys.activity.MealSetTest.cancelCrop;
import static com.fenvolio.myzs.ys.activity.MealSetTest.next;
import static com.fenvolio.myzs.ys.activity.MealSetTest.offline;
import static com.fenvolio.myzs.ys.activity.MealSetTest.typeQuickly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.TestServer;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.view.LabelsView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceSetTest extends YsScreenTestBase {

    /**
     * kv is read as alternating keys and values, so post("X", "a", "1", "b", "2") sends a=1 and
     * b=2; an odd count reads past the end of kv. The reply body is parsed as a JSON object, and
     * callers read its Data array.
     */
    static JSONObject post(String path, String... kv) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return new JSONObject(HttpUtils.submitPostData("https://service.example/PC/SerElement/" + path, "token", p, "utf-8"));
    }

    /**
     * Queries with WhereSql set to name and returns the first row of Data, or null when nothing
     * matched; the delete test relies on that null.
     */
    static JSONObject project(String name) throws Exception {
        JSONArray a = post("LoadSerElement", "WhereSql", name).getJSONArray("Data");
        return a.length() == 0 ? null : a.getJSONObject(0);
    }

    /**
     * Returns the first row whose value under key, as a string, equals value, or -1 when nothing
     * matches or the adapter is still null. The null case lets the waits poll before a screen has
     * built its adapter. Every row must be a Map that holds key, since toString is called on its
     * value.
     */
    static int indexOf(Adapter a, String key, String value) {
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (value.equals(((Map<?, ?>) a.getItem(i)).get(key).toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps row i of the adapter; the list's header row makes the list position i + header. */
    static void tap(AdapterView<?> v, Adapter a, int i, int header) {
        // Builds the row's view afresh and clicks it as the list would: with one header row,
        // adapter row 3 is clicked at position and id 4, while the grids pass header 0.
        v.performItemClick(a.getView(i, null, v), i + header, i + header);
    }

    static List<String> selectedLabels(LabelsView labels) {
        List<String> names = new ArrayList<String>();
        for (int i : labels.getSelectLabels()) {
            names.add(((TextView) labels.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static ServiceSetProjectActivity openProjects() {
        final ServiceSetProjectActivity sp = Robolectric.buildActivity(ServiceSetProjectActivity.class).setup().get();
        // The wait on the adapter field keeps callers from reading the list before the screen has
        // built it.
        TestServer.waitFor(() -> sp.servicesetprojectadapter != null, 5000);
        return sp;
    }

    static ServiceSetProjectAddActivity openProject(ServiceSetProjectActivity sp, final String name) {
        // The row must be present before it can be tapped, so the list is polled for name; header
        // 1 matches the project list's header row.
        TestServer.waitFor(() -> indexOf(sp.servicesetprojectadapter, "SerElement", name) >= 0, 5000);
        tap((ListView) sp.findViewById(R.id.service_project_list), sp.servicesetprojectadapter,
                indexOf(sp.servicesetprojectadapter, "SerElement", name), 1);
        return next(sp, ServiceSetProjectAddActivity.class);
    }

    /**
     * Hands the result back and lays the emptied list out at once: the screen's reload appends rows
     * on its worker thread to the list the adapter shows, which a later layout would catch mid-way.
     */
    static void reload(ServiceSetProjectActivity sp, ServiceSetProjectAddActivity add) {
        // The first idle drains main-thread work left by the editor before back is called.
        shadowOf(Looper.getMainLooper()).idle();
        back(sp, add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void backToProjects(final ServiceSetProjectActivity sp, ServiceSetProjectAddActivity add, final String name, final boolean listed) {
        // The editor must have finished before its result is handed back. The old adapter is kept
        // so the condition can require a fresh one, because the name check alone could already
        // hold, or already fail, on the list from before the save.
        TestServer.waitFor(add::isFinishing, 5000);
        final Object old = sp.servicesetprojectadapter;
        reload(sp, add);
        TestServer.waitFor(() -> sp.servicesetprojectadapter != old
                && (indexOf(sp.servicesetprojectadapter, "SerElement", name) >= 0) == listed, 5000);
    }

    /**
     * The rename check needs the new name present and the old one gone, so a save that added a
     * second row instead of renaming fails.
     */
    @Test
    public void workStageIsAddedAndRenamed() {
        final ServiceSetWorkActivity sw = Robolectric.buildActivity(ServiceSetWorkActivity.class).setup().get();
        final GridView grid = sw.findViewById(R.id.service_work_gridview);
        TestServer.waitFor(() -> sw.servicesetworkadapter != null, 5000);
        final String name = "烫染" + System.nanoTime();
        final String renamed = name + "改";
        sw.findViewById(R.id.right_image_one).performClick();
        ServiceSetWorkAddActivity add = next(sw, ServiceSetWorkAddActivity.class);
        add.addedit.setText(name);
        add.preservetv.performClick();
        TestServer.waitFor(add::isFinishing, 5000);
        back(sw, add);
        TestServer.waitFor(() -> indexOf(grid.getAdapter(), "Name", name) >= 0, 5000);

        // The grid has no header, so adapter rows and grid positions coincide.
        tap(grid, grid.getAdapter(), indexOf(grid.getAdapter(), "Name", name), 0);
        ServiceSetWorkAddActivity edit = next(sw, ServiceSetWorkAddActivity.class);
        assertEquals(name, edit.addedit.getText().toString());
        edit.addedit.setText(renamed);
        edit.preservetv.performClick();
        TestServer.waitFor(edit::isFinishing, 5000);
        back(sw, edit);
        TestServer.waitFor(() -> indexOf(grid.getAdapter(), "Name", renamed) >= 0
                && indexOf(grid.getAdapter(), "Name", name) < 0, 5000);
    }

    /**
     * Checks two labels on a new category, saves, reopens it, and expects exactly those labels
     * selected, in the order selectedLabels reports them.
     */
    @Test
    public void categoryWorkStagesAreSelectedWhenReopened() {
        final ServiceSetSortActivity st = Robolectric.buildActivity(ServiceSetSortActivity.class).setup().get();
        final GridView grid = st.findViewById(R.id.service_sort_gridview);
        TestServer.waitFor(() -> st.servicesetsortadapter != null, 5000);
        final String name = "头疗" + System.nanoTime();
        st.findViewById(R.id.right_image_one).performClick();
        ServiceSetSortAddActivity add = next(st, ServiceSetSortAddActivity.class);
        add.addedit.setText(name);
        add.preservetv.performClick();
        TestServer.waitFor(add::isFinishing, 5000);
        back(st, add);
        TestServer.waitFor(() -> indexOf(grid.getAdapter(), "CategoryName", name) >= 0, 5000);

        tap(grid, grid.getAdapter(), indexOf(grid.getAdapter(), "CategoryName", name), 0);
        ServiceSetSortAddActivity edit = next(st, ServiceSetSortAddActivity.class);
        // Idling lets the editor lay out its labels before they are counted and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        LabelsView labels = edit.findViewById(R.id.service_sort_labelsView);
        for (int i = 0; i < labels.getChildCount(); i++) {
            String label = ((TextView) labels.getChildAt(i)).getText().toString();
            if (label.equals("洗发") || label.equals("剪发")) {
                labels.getChildAt(i).performClick();
                if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) { // first label: warning
                    ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
                }
            }
        }
        edit.preservetv.performClick();
        TestServer.waitFor(edit::isFinishing, 5000);
        // A fresh adapter is required because the row already existed in the old one.
        final Object old = st.servicesetsortadapter;
        back(st, edit);
        TestServer.waitFor(() -> st.servicesetsortadapter != old && indexOf(grid.getAdapter(), "CategoryName", name) >= 0, 5000);

        tap(grid, grid.getAdapter(), indexOf(grid.getAdapter(), "CategoryName", name), 0);
        ServiceSetSortAddActivity again = next(st, ServiceSetSortAddActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("洗发", "剪发"), selectedLabels((LabelsView) again.findViewById(R.id.service_sort_labelsView)));
    }

    /**
     * The short code fills in from the name while it is typed, before any save, and keeps the
     * digits; the saved row then shows the price with a currency sign in tv4.
     */
    @Test
    public void addedProjectGetsShortCodeAndIsListedWithPrice() {
        ServiceSetProjectActivity sp = openProjects();
        String n = "" + System.nanoTime();
        sp.findViewById(R.id.right_image_one).performClick();
        final ServiceSetProjectAddActivity add = next(sp, ServiceSetProjectAddActivity.class);
        add.projectname.setText("精致烫发" + n);
        assertEquals("JZTF" + n, add.projectpy.getText().toString());
        add.projectprice.setText("88");
        // The click is retried inside the wait until a dialog appears, and the category is then
        // chosen by its text rather than by its position.
        TestServer.waitFor(() -> {
            add.projectsort.performClick(); // a no-op until the categories have arrived
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("美发"));
        assertEquals("美发", add.projectsort.getText().toString());
        add.projectpreserve.performClick();
        backToProjects(sp, add, "精致烫发" + n, true);
        int i = indexOf(sp.servicesetprojectadapter, "SerElement", "精致烫发" + n);
        ListView list = sp.findViewById(R.id.service_project_list);
        assertEquals("¥88", ((TextView) sp.servicesetprojectadapter.getView(i, null, list).findViewById(R.id.tv4)).getText().toString());
    }

    /**
     * Seeds enough active projects for a second page, checks that the first load shows 10, and
     * drags upward at the list's end to load more. It then saves a project unchanged and expects
     * the reloaded list to start again with the same first row.
     */
    @Test
    public void pullUpShowsPageTwoAndAnEditStartsAgainAtPageOne() throws Exception {
        // Adds rows until at least 13 have Status 1: with 5 present, k runs from 5 to 12 and adds
        // 8; with 13 or more present, it adds none.
        for (int k = post("LoadSerElement", "Status", "1").getJSONArray("Data").length(); k <= 12; k++) {
            post("AddOrUpdateSerElement", "SerElement", "分页项目" + k, "CategoryCode", "K1");
        }
        final ServiceSetProjectActivity sp = openProjects();
        final ListView list = sp.findViewById(R.id.service_project_list);
        // The first page holds exactly 10 rows; the first row's UniqCode is kept so that page one
        // can be recognised later.
        TestServer.waitFor(() -> sp.servicesetprojectadapter.getCount() == 10, 5000);
        final Object first = ((Map<?, ?>) sp.servicesetprojectadapter.getItem(0)).get("UniqCode");
        // Scrolls in steps of 200 until the last row is visible, giving up after 20 steps.
        for (int k = 0; k < 20 && list.getLastVisiblePosition() < list.getCount() - 1; k++) {
            list.scrollListBy(200); // to the end of the list
        }
        // A down event, 18 moves from y 380 to 40 in steps of 20, and an up event make a 360-pixel
        // upward drag at the list's end. Idling 2000 ms of main-looper time then lets the
        // gesture's follow-up run.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int y = 380; y >= 40; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 40, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TestServer.waitFor(() -> sp.servicesetprojectadapter.getCount() > 10, 5000);

        // Saving the first row unchanged and reloading must bring back the kept first row, so the
        // list starts over from page one.
        tap(list, sp.servicesetprojectadapter, 0, 1);
        ServiceSetProjectAddActivity edit = next(sp, ServiceSetProjectAddActivity.class);
        edit.projectpreserve.performClick();
        TestServer.waitFor(edit::isFinishing, 5000);
        final Object old = sp.servicesetprojectadapter;
        reload(sp, edit);
        TestServer.waitFor(() -> sp.servicesetprojectadapter != old && sp.servicesetprojectadapter.getCount() > 0
                && ((Map<?, ?>) sp.servicesetprojectadapter.getItem(0)).get("UniqCode").equals(first), 5000);
    }

    /**
     * Clicking the title's right text, asserted to read 禁用, must drop the project from the current
     * list; projectno then switches to the list where it has to appear.
     */
    @Test
    public void stoppedProjectMovesToTheOtherTab() throws Exception {
        final String name = "停用项目" + System.nanoTime();
        post("AddOrUpdateSerElement", "SerElement", name, "CategoryCode", "K1");
        final ServiceSetProjectActivity sp = openProjects();
        ServiceSetProjectAddActivity add = openProject(sp, name);
        assertEquals("禁用", add.titleLayout.righttext.getText().toString());
        add.titleLayout.righttext.performClick();
        backToProjects(sp, add, name, false);
        sp.projectno.performClick();
        TestServer.waitFor(() -> indexOf(sp.servicesetprojectadapter, "SerElement", name) >= 0, 5000);
    }

    /**
     * A project seeded with IsRebate 1 opens with the rebate button reading 取消返佣, and one click
     * must leave the listed row's IsRebate at 0.
     */
    @Test
    public void cancelRebateClearsTheProjectsFlag() throws Exception {
        String name = "返佣项目" + System.nanoTime();
        post("AddOrUpdateSerElement", "SerElement", name, "CategoryCode", "K1", "IsRebate", "1");
        ServiceSetProjectActivity sp = openProjects();
        ServiceSetProjectAddActivity add = openProject(sp, name);
        assertEquals("取消返佣", add.projectrebates.getText().toString());
        add.projectrebates.performClick();
        backToProjects(sp, add, name, true);
        int i = indexOf(sp.servicesetprojectadapter, "SerElement", name);
        assertEquals("0", ((Map<?, ?>) sp.servicesetprojectadapter.getItem(i)).get("IsRebate").toString());
    }

    /**
     * Saving without touching the rebate button must not reset the flag; the check reads the
     * backend row through project rather than the list.
     */
    @Test
    public void savingAnOpenedProjectKeepsItsRebateFlag() throws Exception {
        String name = "保存项目" + System.nanoTime();
        post("AddOrUpdateSerElement", "SerElement", name, "CategoryCode", "K1", "IsRebate", "1");
        ServiceSetProjectActivity sp = openProjects();
        ServiceSetProjectAddActivity add = openProject(sp, name);
        add.projectpreserve.performClick();
        backToProjects(sp, add, name, true);
        assertEquals(1, project(name).getInt("IsRebate"));
    }

    /**
     * Delete asks first; the latest dialog's positive button confirms, after which the list drops
     * the row and the backend query finds nothing.
     */
    @Test
    public void deletedProjectLeavesTheList() throws Exception {
        String name = "删除项目" + System.nanoTime();
        post("AddOrUpdateSerElement", "SerElement", name, "CategoryCode", "K1");
        ServiceSetProjectActivity sp = openProjects();
        ServiceSetProjectAddActivity add = openProject(sp, name);
        add.projectdelete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        backToProjects(sp, add, name, false);
        assertEquals(null, project(name));
    }

    /**
     * The editor is built directly with addtype 1. With an empty name, the save must only show the
     * toast: after 300 ms of real time the editor is still open and the backend row count is
     * unchanged.
     */
    @Test
    public void emptyProjectNameShowsToastAndSendsNothing() throws Exception {
        int before = post("LoadSerElement").getJSONArray("Data").length();
        ServiceSetProjectAddActivity add = Robolectric.buildActivity(ServiceSetProjectAddActivity.class,
                new android.content.Intent().putExtra("addtype", "1")).setup().get();
        add.projectpreserve.performClick();
        assertEquals("请输入项目名称!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertFalse(add.isFinishing());
        assertEquals(before, post("LoadSerElement").getJSONArray("Data").length());
    }

    /**
     * Each list screen is opened inside offline, and its edit and select-all taps and a quick
     * typed search run before its list has loaded, with the key, value and two queries handed to
     * typeQuickly.
     */
    @Test
    public void listScreensTakeTapsAndSearchesBeforeTheirListsLoad() throws Exception {
        ServiceSetProjectActivity sp = offline(() -> open(ServiceSetProjectActivity.class, new Intent()));
        click(sp, R.id.service_project_edit_tv);
        click(sp, R.id.service_project_edit_all);
        typeQuickly(sp, R.id.service_project_edit, (ListView) sp.findViewById(R.id.service_project_list), "UniqCode", "E01", "精", "精剪");
        ServiceSetSortActivity st = offline(() -> open(ServiceSetSortActivity.class, new Intent()));
        click(st, R.id.service_sort_edit_tv);
        click(st, R.id.service_sort_edit_all);
        typeQuickly(st, R.id.service_sort_meal_edit, (GridView) st.findViewById(R.id.service_sort_gridview), "SerCategoryCode", "K1", "美", "美发");
        ServiceSetWorkActivity sw = offline(() -> open(ServiceSetWorkActivity.class, new Intent()));
        click(sw, R.id.service_work_edit_tv);
        click(sw, R.id.service_work_edit_all);
        typeQuickly(sw, R.id.service_work_edit, (GridView) sw.findViewById(R.id.service_work_gridview), "UniqCode", "G1", "洗", "洗发");
    }

    /**
     * Checks row K2 in edit mode and then searches; delivering afterwards must show the toast
     * asserted below, so the search has to clear the check.
     */
    @Test
    public void categoryCheckedBeforeASearchIsNotDelivered() {
        final ServiceSetSortActivity st = Robolectric.buildActivity(ServiceSetSortActivity.class).setup().get();
        GridView grid = st.findViewById(R.id.service_sort_gridview);
        TestServer.waitFor(() -> indexOf(st.servicesetsortadapter, "SerCategoryCode", "K2") >= 0, 5000);
        click(st, R.id.service_sort_edit_tv);
        tap(grid, grid.getAdapter(), indexOf(grid.getAdapter(), "SerCategoryCode", "K2"), 0);
        reload(grid, () -> type(st, R.id.service_sort_meal_edit, "美发"));
        click(st, R.id.service_sort_deliver_tv);
        assertEquals("您还没有选中任何服务分类！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * cancelCrop backs out of cropping the portrait; after saving, the backend row's SerImgPath
     * must be an empty string.
     */
    @Test
    public void cancelledCropLeavesTheProjectWithoutPhoto() throws Exception {
        String name = "裁剪取消" + System.nanoTime();
        post("AddOrUpdateSerElement", "SerElement", name, "CategoryCode", "K1");
        ServiceSetProjectActivity sp = openProjects();
        ServiceSetProjectAddActivity add = openProject(sp, name);
        cancelCrop(add, add.projectportrait);
        add.projectpreserve.performClick();
        backToProjects(sp, add, name, true);
        assertEquals("", project(name).getString("SerImgPath"));
    }

    /**
     * No wait comes between the clicks and the assertions, so the save has to toast and finish
     * before the clicks return.
     */
    @Test
    public void discountScreenSaves() {
        ServiceSetProjectAddActivity add = Robolectric.buildActivity(ServiceSetProjectAddActivity.class,
                new android.content.Intent().putExtra("addtype", "1")).setup().get();
        add.projectdiscount.performClick();
        ServiceSetDiscountActivity sd = next(add, ServiceSetDiscountActivity.class);
        sd.findViewById(R.id.service_project_preserve).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sd.isFinishing());
    }
}
