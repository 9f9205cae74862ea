/*
 * Robolectric tests for the management menu, the system settings screen and the water card list,
 * built on YsScreenTestBase helpers. The menu tests check which screen each row starts and how the
 * static Constant fields change what the menu and the title bar allow. The settings test saves a
 * changed value and opens a fresh screen to read it back. The water card test adds, renames and
 * deletes a card through dialogs, using answer to fill and press the dialog and offered to check
 * whether the staff editor's picker lists the name.
 */
package com.fenvolio.myzs.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.view.CustomDialog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The management menu, system settings and water cards against the stand-in. */
public class ManagementScreensTest extends YsScreenTestBase {

    /**
     * Each menu row must start its own screen, and the menu's back button must finish the menu.
     */
    @Test
    public void everyRowOpensItsScreen() {
        ConfigMainActivity menu = open(ConfigMainActivity.class, new Intent());
        // Under the default setup the shop row is kept invisible but still laid out.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.shop_set_layout).getVisibility());
        // rows and screens are parallel arrays, so entry i of one belongs to entry i of the other
        // and both need the same length.
        int[] rows = {R.id.system_set_layout, R.id.water_card_layout, R.id.hand_card_layout, R.id.staff_set_layout,
                R.id.card_type_layout, R.id.service_set_layout, R.id.meal_set_layout};
        Class<?>[] screens = {SystemSetActivity.class, WaterCardActivity.class, HandCardActivity.class, StaffSetActivity.class,
                CardTypeActivity.class, ServiceSetActivity.class, MealSetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu, rows[i]);
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // started by its own click.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        click(menu, R.id.left_image_one_nclick);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aBranchLoginIsRefusedSystemSettings() {
        // Constant.IsDisplay is static state read by the menu; the value "0" is the setup under
        // which the system settings row must refuse.
        Constant.IsDisplay = "0";
        ConfigMainActivity menu = open(ConfigMainActivity.class, new Intent());
        click(menu, R.id.system_set_layout);
        assertEquals("您没有此项权限!", ShadowToast.getTextOfLatestToast());
        // Besides the toast, no screen may be started, which is what a null next intent shows.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    /**
     * With these static Constant values set, a touch near the right end of the card type screen's
     * title bar must start no screen.
     */
    @Test
    public void aBranchTappingTheTitleBarsRightSpotOpensNothing() {
        Constant.getOtRt = 2;
        Constant.IsDisplay = "0";
        Constant.ShopCode = "S002";
        CardTypeActivity screen = open(CardTypeActivity.class, new Intent());
        View bar = screen.titleLayout;
        // Lets the title bar be laid out before its size is read; with a zero width, x would be
        // -20 and the touch would miss the bar.
        idleFor(50);
        // A bar 720 wide and 96 high gives the point (700, 48), near the right edge at half
        // height.
        float x = bar.getWidth() - 20, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart form a single tap for the bar's touch
        // handling.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Gives any handler started by the tap time to run before checking that nothing was
        // started.
        idleFor(200);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * A value saved on the settings screen must appear in the same row when the screen is opened
     * again.
     */
    @Test
    public void aChangedParameterIsShownOnReopen() {
        SystemSetActivity screen = open(SystemSetActivity.class, new Intent());
        // Row index 2 is used below, so at least three rows must exist before it is read.
        until(() -> screen.setlist.getChildCount() >= 3);
        EditText value = screen.setlist.getChildAt(2).findViewById(R.id.system_item_value);
        // The remainder ranges from 0 to 999, so a nanoTime ending in 417 sets the value to 417.
        String changed = String.valueOf(System.nanoTime() % 1000);
        value.setText(changed);
        click(screen, R.id.system_set_preserve_tv);
        until(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        SystemSetActivity again = open(SystemSetActivity.class, new Intent());
        until(() -> again.setlist.getChildCount() >= 3);
        LinearLayout row = (LinearLayout) again.setlist.getChildAt(2);
        // The label check makes sure row 2 of the new screen is the same parameter that was
        // changed.
        assertEquals("积分比例", ((TextView) row.findViewById(R.id.system_item_name)).getText().toString());
        assertEquals(changed, ((EditText) row.findViewById(R.id.system_item_value)).getText().toString());
    }

    /** Types name into the water card dialog and presses one of its buttons. */
    static void answer(String name, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Passing null leaves the dialog's text field as it is, which the delete step uses when it
        // only needs a button.
        if (name != null) {
            ((EditText) shadowOf(d).getView()).setText(name);
        }
        // The caller picks the button constant, for example BUTTON_POSITIVE to save or
        // BUTTON_NEUTRAL to start deletion.
        d.getButton(button).performClick();
    }

    /**
     * Opens a new staff editor in add mode each call and reports whether its water card picker
     * lists the name.
     */
    static boolean offered(String name) {
        StaffDataAddActivity editor = open(StaffDataAddActivity.class, new Intent().putExtra("addtype", "1"));
        // The click is repeated inside the wait because the picker's items arrive later, and an
        // earlier click may show a dialog that has no items yet.
        until(() -> {
            click(editor, R.id.staff_water_card);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && shadowOf(d).getItems() != null;
        });
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains(name);
    }

    /**
     * A water card name must appear in the list and in the staff editor's picker after it is added
     * or renamed, and leave both after it is deleted.
     */
    @Test
    public void addRenameAndDeleteAWaterCardOfferedToTheStaffEditor() {
        WaterCardActivity screen = open(WaterCardActivity.class, new Intent());
        AdapterView<?> list = screen.findViewById(R.id.water_card_list);
        until(() -> list.getAdapter() != null);
        String name = "水牌" + System.nanoTime() % 100000;

        click(screen, R.id.right_image_one);
        // The toolbar button opens the name dialog; saving it is wrapped in reload so the list is
        // read after its refresh.
        reload(list, () -> answer(name, DialogInterface.BUTTON_POSITIVE));
        assertTrue(shown(list, "Name").contains(name));

        tap(list, "Name", name);
        reload(list, () -> answer(name + "改", DialogInterface.BUTTON_POSITIVE));
        assertTrue(shown(list, "Name").contains(name + "改"));
        assertFalse(shown(list, "Name").contains(name));
        assertTrue(offered(name + "改"));

        tap(list, "Name", name + "改");
        // The neutral button starts deletion, which then shows a CustomDialog to confirm.
        answer(null, DialogInterface.BUTTON_NEUTRAL);
        until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // StaffScreensTest.confirm answers that confirmation, and reload waits for the list that
        // follows.
        reload(list, StaffScreensTest::confirm);
        assertFalse(shown(list, "Name").contains(name + "改"));
        assertFalse(offered(name + "改"));
    }
}
