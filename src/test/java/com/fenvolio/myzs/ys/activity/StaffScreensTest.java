package com.fenvolio.myzs.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AdapterView;

import com.fenvolio.myzs.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff menu, staff list and editor, transfers and departments against the stand-in. */
public class StaffScreensTest extends YsScreenTestBase {

    /** Taps a picker until its list has loaded, then picks item. */
    static void pick(Activity screen, int id, String item) {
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

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
    }

    static StaffDataActivity staffList() {
        StaffSetActivity menu = open(StaffSetActivity.class, new Intent());
        click(menu, R.id.staff_data_layout);
        StaffDataActivity screen = next(menu, StaffDataActivity.class);
        until(() -> ((AdapterView<?>) screen.findViewById(R.id.staff_data_list)).getAdapter() != null);
        return screen;
    }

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
        pick(add, R.id.staff_shop, "东城分店");
        pick(add, R.id.staff_branch, "美发部");
        pick(add, R.id.staff_post, "技师");
        pick(add, R.id.staff_role, "店长");
        click(add, R.id.data_preserve_tv);
        reload(list, () -> back(screen, add));
        tap(list, "Name", name);
        StaffDataAddActivity shownAgain = next(screen, StaffDataAddActivity.class);
        until(() -> shownAgain.staffname.getText().toString().equals(name));
        assertEquals("东城分店", shownAgain.staffshop.getText().toString());
        assertEquals("美发部", shownAgain.staffbranch.getText().toString());
        assertEquals("技师", shownAgain.staffpost.getText().toString());
        assertEquals("店长", shownAgain.staffrole.getText().toString());
    }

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
        assertEquals(name, rename.addedit.getText().toString());
        type(rename, R.id.staff_add_edit, name + "改");
        click(rename, R.id.staff_preserve_tv);
        reload(grid, () -> back(screen, rename));
        assertTrue(shown(grid, "DepName").contains(name + "改"));
        assertFalse(shown(grid, "DepName").contains(name));

        tap(grid, "DepName", name + "改");
        StaffManageAddActivity delete = next(screen, StaffManageAddActivity.class);
        click(delete, R.id.staff_delete_tv);
        confirm();
        reload(grid, () -> back(screen, delete));
        assertFalse(shown(grid, "DepName").contains(name + "改"));
    }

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
