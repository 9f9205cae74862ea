/*
 * Robolectric tests walk from the staff menu to the staff list and editor, transfers and their
 * records, and the department grid and editor. The local helpers pick items from picker dialogs,
 * open screens without idling, pick a shop from the title popup before the first load, and confirm
 * dialogs. The shared base supplies open, click, next, type, tap, until, shown and reload. Several
 * tests act before a list has loaded or type two queries in a row, then check that each expected
 * row is shown once and that checks made before a search don't survive it.
 */
package com.fenvolio.myzs.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.fenvolio.myzs.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff menu, staff list and editor, transfers and departments against the stand-in. */
public class StaffScreensTest extends YsScreenTestBase {

    /** Taps a picker until its list has loaded, then picks item. */
    static void pick(Activity screen, int id, String item) {
        // The latest dialog is noted before each click so that a dialog left by an earlier pick
        // isn't read again. The attempt returns false, for until to retry, when no new dialog
        // opened or it lacks item, as when a picker is clicked before its list has arrived.
        until(() -> {
            AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
            click(screen, id);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            List<CharSequence> items = d == null || d == old ? null : Arrays.asList(shadowOf(d).getItems());
            if (items == null || !items.contains(item)) {
                return false;
            }
            shadowOf(d).clickOnItem(items.indexOf(item));
            return true;
        });
    }

    /** Opens screen without running the main looper, so no load has reached it yet. */
    static <T extends Activity> T loading(Class<T> screen, Intent intent) {
        // Unlike setup(), the chain stops at resume and skips postCreate and visible.
        return Robolectric.buildActivity(screen, intent).create().start().resume().get();
    }

    /** Picks the shop at row from the title's popup once its rows have arrived, without running the main looper. */
    static void shopBeforeLoad(Activity screen, int row) throws InterruptedException {
        // The popup's list is polled with real sleeps, up to 500 times 10 ms, until it holds more
        // than row entries. The click then passes a null view, with row as both position and id.
        click(screen, R.id.tv_small);
        PopupWindowList popup = (PopupWindowList) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < 500 && popup.list.size() <= row; i++) {
            Thread.sleep(10);
        }
        popup.poplistview.performItemClick(null, row, row);
    }

    static void waitMs(long ms) {
        // Lets ms of wall-clock time pass through until, for checks that something did not happen.
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() > end);
    }

    static void confirm() {
        // A dialog with the custom positive button must already be showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
    }

    static StaffDataActivity staffList() {
        StaffSetActivity menu = open(StaffSetActivity.class, new Intent());
        click(menu, R.id.staff_data_layout);
        StaffDataActivity screen = next(menu, StaffDataActivity.class);
        // Callers get the screen only after the list has an adapter.
        until(() -> ((AdapterView<?>) screen.findViewById(R.id.staff_data_list)).getAdapter() != null);
        return screen;
    }

    /**
     * Opens both sub-screens from the same menu in turn, then expects the left title button to
     * finish the menu.
     */
    @Test
    public void menuReachesStaffDataAndDepartments() {
        StaffSetActivity menu = open(StaffSetActivity.class, new Intent());
        click(menu, R.id.staff_data_layout);
        AdapterView<?> list = next(menu, StaffDataActivity.class).findViewById(R.id.staff_data_list);
        until(() -> shown(list, "Name").contains("李强"));
        click(menu, R.id.staff_manage_layout);
        StaffManageActivity departments = next(menu, StaffManageActivity.class);
        AdapterView<?> grid = departments.findViewById(R.id.staff_manage_gridlist);
        until(() -> shown(grid, "DepName").contains("美容部"));
        click(menu, R.id.left_image_one_nclick);
        assertTrue(menu.isFinishing());
    }

    /**
     * The name keeps five digits of nanoTime and the account comes from its hash. The shop is
     * picked before the department, whose choices depend on it, as
     * anotherShopOffersItsOwnDepartments shows.
     */
    @Test
    public void addAStaffMemberWithShopDepartmentPositionAndRole() {
        StaffDataActivity screen = staffList();
        AdapterView<?> list = screen.findViewById(R.id.staff_data_list);
        String name = "新员工" + System.nanoTime() % 100000;
        click(screen, R.id.right_image_one);
        StaffDataAddActivity add = next(screen, StaffDataAddActivity.class);
        type(add, R.id.staff_name, name);
        type(add, R.id.staff_account_num, "acc" + name.hashCode());
        type(add, R.id.staff_password, "pw");
        pick(add, R.id.staff_shop, "总店");
        pick(add, R.id.staff_branch, "美发部");
        pick(add, R.id.staff_post, "技师");
        pick(add, R.id.staff_role, "运营经理");
        click(add, R.id.data_preserve_tv);
        reload(list, () -> back(screen, add));
        tap(list, "Name", name);
        // The name is awaited first, and only then are the four picked fields compared, since the
        // editor need not have filled them when it opens.
        StaffDataAddActivity shownAgain = next(screen, StaffDataAddActivity.class);
        until(() -> shownAgain.staffname.getText().toString().equals(name));
        assertEquals("总店", shownAgain.staffshop.getText().toString());
        assertEquals("美发部", shownAgain.staffbranch.getText().toString());
        assertEquals("技师", shownAgain.staffpost.getText().toString());
        assertEquals("运营经理", shownAgain.staffrole.getText().toString());
    }

    /**
     * Picking a department and then another shop must replace the department choices; the last
     * assertion reads the dialog opened by the final pick.
     */
    @Test
    public void anotherShopOffersItsOwnDepartments() {
        StaffDataAddActivity add = open(StaffDataAddActivity.class, new Intent().putExtra("addtype", "1"));
        pick(add, R.id.staff_branch, "美容部");
        pick(add, R.id.staff_shop, "东城分店");
        pick(add, R.id.staff_branch, "前台");
        assertEquals(Arrays.asList("前台"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }

    /**
     * Picks an 8x8 image, then writes a 30x30 file at the crop's output path before cancelling, so
     * a cancel that still read the output would change the portrait. After a second, the drawable
     * must be the very same object.
     */
    @Test
    public void aCancelledCropUploadsNoPhoto() throws Exception {
        StaffDataAddActivity add = open(StaffDataAddActivity.class, new Intent().putExtra("addtype", "1"));
        click(add, R.id.staff_portrait);
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(add).getNextStartedActivity();
        Uri out = crop.getParcelableExtra("output");
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath())); // an earlier crop's
        Drawable before = add.staffportrait.getDrawable();
        shadowOf(add).receiveResult(crop, Activity.RESULT_CANCELED, null);
        waitMs(1000);
        assertSame(before, add.staffportrait.getDrawable());
    }

    /**
     * The water card is awaited before saving so that the save includes it; reopening with the
     * same intent must load it again.
     */
    @Test
    public void savingAnEditedStaffMemberKeepsTheWaterCard() {
        StaffDataActivity screen = staffList();
        tap(screen.findViewById(R.id.staff_data_list), "Name", "王芳");
        StaffDataAddActivity edit = next(screen, StaffDataAddActivity.class);
        until(() -> edit.staffwatercard.getText().toString().equals("一号水牌"));
        click(edit, R.id.data_preserve_tv);
        until(edit::isFinishing);
        StaffDataAddActivity again = open(StaffDataAddActivity.class, edit.getIntent());
        until(() -> again.staffname.getText().toString().equals("王芳"));
        assertEquals("一号水牌", again.staffwatercard.getText().toString());
    }

    /**
     * Checks one row in edit mode, then types a prefix and the full query back to back. After 500
     * ms the list must hold the single match once, and allot must report that nothing is checked.
     */
    @Test
    public void searchingAfterCheckingRowsShowsEachMatchOnceAndNothingChecked() {
        StaffDataActivity screen = staffList();
        AdapterView<?> list = screen.findViewById(R.id.staff_data_list);
        click(screen, R.id.staff_data_edit_tv);
        tap(list, "Name", "李强");
        reload(list, () -> {
            type(screen, R.id.data_edit, "王");
            type(screen, R.id.data_edit, "王芳");
        });
        waitMs(500);
        assertEquals(Arrays.asList("王芳"), shown(list, "Name"));
        click(screen, R.id.staff_data_allot_tv);
        assertEquals("您还没有选中任何员工！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both edit taps and the shop pick happen before the first load, through loading and
     * shopBeforeLoad; the list must then hold only the one staff member of shop row 1.
     */
    @Test
    public void tapsBeforeTheStaffListLoadsThenAShopShowOnlyThatShop() throws Exception {
        StaffDataActivity screen = loading(StaffDataActivity.class, new Intent());
        click(screen, R.id.staff_data_edit_tv);
        click(screen, R.id.staff_data_edit_all);
        shopBeforeLoad(screen, 1); // 东城分店
        AdapterView<?> list = screen.findViewById(R.id.staff_data_list);
        until(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("赵敏"), shown(list, "Name"));
    }

    /**
     * Allot with nothing checked toasts first. After two rows are checked, a destination is chosen
     * and the transfer is confirmed, the allot screen finishes with the success toast and the
     * records must list both members under the destination.
     */
    @Test
    public void transferTwoStaffToABranchAndSeeTheirRecords() {
        StaffDataActivity screen = staffList();
        AdapterView<?> list = screen.findViewById(R.id.staff_data_list);
        click(screen, R.id.staff_data_allot_tv);
        assertEquals("您还没有选中任何员工！", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.staff_data_edit_tv);
        tap(list, "Name", "李强");
        tap(list, "Name", "王芳");
        click(screen, R.id.staff_data_allot_tv);
        StaffAllotActivity allot = next(screen, StaffAllotActivity.class);
        pick(allot, R.id.staff_allot_goto, "西城分店");
        click(allot, R.id.staff_allot_ok);
        confirm();
        until(allot::isFinishing);
        assertEquals("调拨成功", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.staff_data_allotrecord_tv);
        StaffAllotRecordActivity records = next(screen, StaffAllotRecordActivity.class);
        AdapterView<?> rows = records.findViewById(R.id.allot_record_list);
        until(() -> shown(rows, "InShopName").size() >= 2);
        assertTrue(shown(rows, "EmployeeName").containsAll(Arrays.asList("李强", "王芳")));
        assertTrue(shown(rows, "InShopName").contains("西城分店"));
    }

    /**
     * Two search actions before the records load must not double the rows: once the list appears
     * and 500 ms pass, exactly one row is shown for putygcode U3.
     */
    @Test
    public void searchingRecordsBeforeAndWhileTheyLoadShowsEachOnce() {
        StaffAllotRecordActivity records = loading(StaffAllotRecordActivity.class, new Intent().putExtra("putygcode", "U3"));
        records.recordedit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        records.recordedit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AdapterView<?> rows = records.findViewById(R.id.allot_record_list);
        until(() -> rows.getAdapter() != null);
        waitMs(500);
        assertEquals(Arrays.asList("赵敏"), shown(rows, "EmployeeName"));
    }

    /**
     * Mirrors the staff-list case for the department grid, filtered to shop row 1.
     */
    @Test
    public void tapsBeforeTheDepartmentsLoadThenAShopShowOnlyThatShop() throws Exception {
        StaffManageActivity screen = loading(StaffManageActivity.class, new Intent());
        click(screen, R.id.staff_manage_edit_tv);
        click(screen, R.id.staff_manage_edit_all);
        shopBeforeLoad(screen, 1); // 东城分店
        AdapterView<?> grid = screen.findViewById(R.id.staff_manage_gridlist);
        until(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("前台"), shown(grid, "DepName"));
    }

    /**
     * Adds, renames and deletes one uniquely named department, reloading the grid after each save
     * so that the checks read fresh rows.
     */
    @Test
    public void addRenameAndDeleteADepartment() {
        StaffManageActivity screen = open(StaffManageActivity.class, new Intent());
        AdapterView<?> grid = screen.findViewById(R.id.staff_manage_gridlist);
        until(() -> grid.getAdapter() != null);
        String name = "部门" + System.nanoTime() % 100000;

        click(screen, R.id.right_image_one);
        StaffManageAddActivity add = next(screen, StaffManageAddActivity.class);
        type(add, R.id.staff_add_edit, name);
        click(add, R.id.staff_preserve_tv);
        reload(grid, () -> back(screen, add));
        assertTrue(shown(grid, "DepName").contains(name));

        tap(grid, "DepName", name);
        StaffManageAddActivity rename = next(screen, StaffManageAddActivity.class);
        // The rename check needs the new name present and the old one gone.
        assertEquals(name, rename.addedit.getText().toString());
        type(rename, R.id.staff_add_edit, name + "改");
        click(rename, R.id.staff_preserve_tv);
        reload(grid, () -> back(screen, rename));
        assertTrue(shown(grid, "DepName").contains(name + "改"));
        assertFalse(shown(grid, "DepName").contains(name));

        tap(grid, "DepName", name + "改");
        StaffManageAddActivity delete = next(screen, StaffManageAddActivity.class);
        // Delete asks for confirmation first.
        click(delete, R.id.staff_delete_tv);
        confirm();
        reload(grid, () -> back(screen, delete));
        assertFalse(shown(grid, "DepName").contains(name + "改"));
    }

    /**
     * After 500 ms of real time the editor must still be open with no result set, so the empty
     * save handed nothing back to the grid.
     */
    @Test
    public void aMissingDepartmentNameShowsItsToastAndSendsNothing() {
        StaffManageActivity screen = open(StaffManageActivity.class, new Intent());
        click(screen, R.id.right_image_one);
        StaffManageAddActivity add = next(screen, StaffManageAddActivity.class);
        click(add, R.id.staff_preserve_tv);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).getResultIntent());
    }
}
