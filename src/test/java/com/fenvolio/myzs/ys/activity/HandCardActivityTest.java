/*
 * Robolectric tests for the hand card screens, driven through the shared helpers of
 * YsScreenTestBase and the replies() and settle() helpers imported from CardTypeActivityTest. Two
 * tests walk a record through add, rename or edit, and delete, reading the list back through
 * reload and shown after each step. Unique names come from System.nanoTime so repeated runs
 * against the same server data do not collide. The other tests run taps and typing inside a block
 * synchronized on replies(), then settle and check that the list holds no duplicates and shows
 * only the latest search.
 */
package com.fenvolio.myzs.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenvolio.myzs.ys.activity.CardTypeActivityTest.replies;
import static com.fenvolio.myzs.ys.activity.CardTypeActivityTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.fenvolio.myzs.R;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HandCardActivityTest extends YsScreenTestBase {

    /**
     * Presses the positive button of the most recent dialog, so callers must press the delete
     * button first to make the confirmation the latest dialog.
     */
    private static void confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
    }

    /**
     * Type round trip: add a type through the toolbar button, rename it from its grid cell, then
     * delete it, checking the grid after each editor closes.
     */
    @Test
    public void addEditAndDeleteAHandCardType() {
        HandCardActivity menu = open(HandCardActivity.class, new Intent());
        click(menu, R.id.hamd_type_layout);
        HandCardTypeActivity screen = next(menu, HandCardTypeActivity.class);
        AdapterView<?> grid = screen.findViewById(R.id.hand_gridlist);
        // Later shown() calls read the grid adapter, so the first load has to be in place before
        // any step compares names.
        until(() -> grid.getAdapter() != null);
        // The remainder keeps at most five digits, so a nanoTime of 123456789 yields the suffix
        // 56789.
        String name = "测试手牌" + System.nanoTime() % 100000;

        click(screen, R.id.right_image_one);
        HandCardTypeAddActivity add = next(screen, HandCardTypeAddActivity.class);
        // Opened for a new type, the editor hides the delete button; only editors opened from an
        // existing cell are expected to show it.
        assertEquals(View.GONE, add.handtypedeletetv.getVisibility());
        type(add, R.id.hand_type_add_edit, name);
        click(add, R.id.hand_type_preserve_tv);
        // Returning to the grid is wrapped in reload so the assertion below reads the list loaded
        // after the save rather than the one shown before it.
        reload(grid, () -> back(screen, add));
        assertTrue(shown(grid, "HandCateroryName").contains(name));

        tap(grid, "HandCateroryName", name);
        HandCardTypeAddActivity change = next(screen, HandCardTypeAddActivity.class);
        // Tapping the cell passes the existing type to the editor, which prefills its name.
        assertEquals(name, change.handtypeaddedit.getText().toString());
        type(change, R.id.hand_type_add_edit, name + "改");
        click(change, R.id.hand_type_preserve_tv);
        reload(grid, () -> back(screen, change));
        assertTrue(shown(grid, "HandCateroryName").contains(name + "改"));
        // The old name must be gone as well, which shows the save renamed the type rather than
        // adding a second one.
        assertFalse(shown(grid, "HandCateroryName").contains(name));

        tap(grid, "HandCateroryName", name + "改");
        HandCardTypeAddActivity delete = next(screen, HandCardTypeAddActivity.class);
        click(delete, R.id.hand_type_delete_tv);
        confirmDelete();
        reload(grid, () -> back(screen, delete));
        assertFalse(shown(grid, "HandCateroryName").contains(name + "改"));
    }

    /**
     * Card round trip: add a card with a chosen type and bed option, change its settings so it
     * moves to the other status tab, then delete it from there.
     */
    @Test
    public void addEditAndDeleteAHandCard() {
        HandCardActivity menu = open(HandCardActivity.class, new Intent());
        click(menu, R.id.hamd_set_layout);
        HandCardSetActivity screen = next(menu, HandCardSetActivity.class);
        AdapterView<?> list = screen.findViewById(R.id.card_set_list);
        until(() -> list.getAdapter() != null);
        String number = "T" + System.nanoTime() % 100000;

        click(screen, R.id.right_image_one);
        HandCardSetAddActivity add = next(screen, HandCardSetAddActivity.class);
        // badlayout becomes visible only after the editor's data arrives, and the type and bed
        // pickers below depend on it.
        until(() -> add.badlayout.getVisibility() == View.VISIBLE);
        type(add, R.id.hand_set_number, number);
        click(add, R.id.hand_set_type);
        // Picks the second entry of the type dialog; the label check confirms which entry the
        // index maps to.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女宾手牌", add.handsettype.getText().toString());
        click(add, R.id.hand_set_bed);
        // The first bed entry is picked here, and the reopened editor at the next step is expected
        // to show that value.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(add, R.id.hand_set_preserve_tv);
        reload(list, () -> back(screen, add));
        assertTrue(shown(list, "Name").contains(number));

        // 在用 moves the card from the first status tab to the second.
        tap(list, "Name", number);
        HandCardSetAddActivity change = next(screen, HandCardSetAddActivity.class);
        until(() -> change.badlayout.getVisibility() == View.VISIBLE);
        assertEquals("丢失罚码", change.handsetbed.getText().toString());
        click(change, R.id.hand_set_nan);
        click(change, R.id.hand_set_type_zy);
        click(change, R.id.hand_set_preserve_tv);
        reload(list, () -> back(screen, change));
        assertFalse(shown(list, "Name").contains(number));
        // Switches the list to the second status tab, wrapped in reload so the rows read next come
        // from that tab's load.
        reload(list, () -> click(screen, R.id.off_card_set_tv));
        // If the card is missing, row is -1 and the get calls below throw instead of failing the
        // assertion.
        int row = shown(list, "Name").indexOf(number);
        // One assertion compares gender, category and status of that row together, so a mismatch
        // prints all three values.
        assertEquals(List.of("1", "2", "1"), List.of(shown(list, "Gender").get(row),
                shown(list, "CategoryId").get(row), shown(list, "Status").get(row)));

        tap(list, "Name", number);
        HandCardSetAddActivity delete = next(screen, HandCardSetAddActivity.class);
        click(delete, R.id.hand_set_delete_tv);
        confirmDelete();
        reload(list, () -> back(screen, delete));
        assertFalse(shown(list, "Name").contains(number));
    }

    /**
     * Clicks made while the first load is pending must not break the screen, and when two reloads
     * overlap only the latest one may fill the grid.
     */
    @Test
    public void handCardTypeTapsBeforeTheListArriveAreHarmlessAndOnlyTheLatestLoadIsShown() throws Exception {
        HandCardTypeActivity screen;
        // The screen is opened and its edit buttons clicked inside the block guarded by replies(),
        // so these clicks come before the list reply is handled.
        synchronized (replies()) {
            screen = open(HandCardTypeActivity.class, new Intent());
            click(screen, R.id.hand_edit_tv);
            click(screen, R.id.hand_edit_all);
        }
        AdapterView<?> grid = screen.findViewById(R.id.hand_gridlist);
        until(() -> grid.getAdapter() != null);
        click(screen, R.id.tv_small);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> shops = popup.getContentView().findViewById(R.id.pop_list_view);
        // The shop popup loads its own list, so the test waits for that adapter before tapping a
        // shop name in it.
        until(() -> shops.getAdapter() != null);
        tap(grid, "HandCateroryName", "男宾手牌");
        HandCardTypeAddActivity edit = next(screen, HandCardTypeAddActivity.class);
        click(edit, R.id.hand_type_preserve_tv);
        // Waiting for the editor to finish makes sure the save has been sent before returning to
        // the grid, which starts the reload named below.
        until(edit::isFinishing);
        // The saved type's reload and a shop picked meanwhile are both on their way.
        synchronized (replies()) {
            back(screen, edit);
            tap(shops, "Name", "总店");
        }
        // settle lets every outstanding reply be handled, so the grid holds whatever the last
        // handled load left.
        settle();
        List<String> ids = shown(grid, "Id");
        assertTrue(ids.contains("1"));
        // The set of ids must be as large as the list, so ids 1, 2, 1 (set size 2 against 3 rows)
        // would fail on a duplicated row.
        assertEquals(new HashSet<String>(ids).size(), ids.size());
    }

    @Test
    public void handCardTapsBeforeTheListArriveAreHarmlessAndOnlyTheLatestSearchIsShown() throws Exception {
        HandCardSetActivity screen;
        // Opening, entering edit mode, selecting all and typing the search all happen before any
        // reply is handled.
        synchronized (replies()) {
            screen = open(HandCardSetActivity.class, new Intent());
            click(screen, R.id.card_set_edit_tv);
            click(screen, R.id.card_set_edit_all);
            type(screen, R.id.card_set_edit, "A001");
        }
        AdapterView<?> list = screen.findViewById(R.id.card_set_list);
        until(() -> list.getAdapter() != null);
        settle();
        // Only the searched card may be listed; rows from the initial load must not remain next to
        // the search result.
        assertEquals(List.of("A001"), shown(list, "Name"));
    }

    /**
     * A card ticked in edit mode must be unticked when a search replaces the list, so the
     * allocation button then finds nothing selected.
     */
    @Test
    public void aSearchDropsTheCheckedHandCards() {
        HandCardSetActivity screen = open(HandCardSetActivity.class, new Intent());
        AdapterView<?> list = screen.findViewById(R.id.card_set_list);
        until(() -> list.getAdapter() != null);
        click(screen, R.id.card_set_edit_tv);
        tap(list, "Name", "A001");
        reload(list, () -> type(screen, R.id.card_set_edit, "B001"));
        // With no ticked card left after the search, the allocation button is expected to show the
        // no-selection toast.
        click(screen, R.id.card_set_allo_tv);
        assertEquals("您还没有选中任何手牌！", ShadowToast.getTextOfLatestToast());
    }
}
