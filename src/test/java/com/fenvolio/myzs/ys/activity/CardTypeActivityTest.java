/*
 * Drives the card-type screens with helpers inherited from YsScreenTestBase. CardTypeActivity
 * lists card types in an XListView, CardTypeAddActivity adds or edits one, and
 * ConfigDeliverActivity hands checked types to branch shops. Steps that should refill the list are
 * wrapped in reload(list, ...), and the shown rows are then read by field name with shown. One
 * test holds the object returned by replies() while it fires several requests, then checks which
 * result the list ends up showing.
 */
package com.fenvolio.myzs.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.mylist.XListView;
import com.fenvolio.myzs.util.HttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CardTypeActivityTest extends YsScreenTestBase {

    private CardTypeActivity screen;
    private XListView list;

    /**
     * The adapter only being set counts as the first page having arrived, so every test that reads
     * rows starts here.
     */
    private void openList() {
        screen = open(CardTypeActivity.class, new Intent());
        list = (XListView) screen.findViewById(R.id.card_type_gridview);
        until(() -> list.getAdapter() != null);
    }

    /** Taps the row and answers the editor it opens. */
    private CardTypeAddActivity edit(String name) {
        // Taps the row whose Name equals name; the next activity started from the list must be the
        // editor.
        tap(list, "Name", name);
        return next(screen, CardTypeAddActivity.class);
    }

    @Test
    public void addEditDisableAndDeleteACardType() {
        openList();
        // nanoTime modulo 100000 makes a name unlikely to be left from earlier runs. The search
        // right after it confirms that no such type exists yet.
        String name = "测试卡" + System.nanoTime() % 100000;
        reload(list, () -> type(screen, R.id.card_type_edit, name));
        assertTrue(shown(list, "Name").isEmpty());

        click(screen, R.id.right_image_one);
        CardTypeAddActivity add = next(screen, CardTypeAddActivity.class);
        type(add, R.id.card_type_name, name);
        type(add, R.id.card_type_term, "30");
        type(add, R.id.card_type_service, "0.9");
        click(add, R.id.card_type_preserve);
        // Back from the editor, the list is still filtered by the typed name, so exactly one row
        // shows.
        reload(list, () -> back(screen, add));
        assertEquals(List.of(name), shown(list, "Name"));
        assertEquals(List.of("30"), shown(list, "ExpDateSpan"));

        CardTypeAddActivity change = edit(name);
        // An editor opened from a row is filled in from that row, including the 0.9 discount.
        assertEquals("0.9", change.cardservice.getText().toString());
        type(change, R.id.card_type_term, "60");
        click(change, R.id.card_type_preserve);
        reload(list, () -> back(screen, change));
        assertEquals(List.of("60"), shown(list, "ExpDateSpan"));

        CardTypeAddActivity disable = edit(name);
        // For an enabled type the title bar's right text offers 禁用. Clicking it disables the type,
        // which then drops out of the normal list.
        assertEquals("禁用", disable.titleLayout.righttext.getText().toString());
        click(disable, R.id.right_text);
        reload(list, () -> back(screen, disable));
        assertTrue(shown(list, "Name").isEmpty());
        // Switching tabs also leaves edit mode, so a tap opens the editor again.
        click(screen, R.id.card_type_edit_tv);
        // Prohibit_tv switches to the disabled tab, where the type shows under the same search.
        reload(list, () -> click(screen, R.id.Prohibit_tv));
        assertEquals(List.of(name), shown(list, "Name"));

        CardTypeAddActivity delete = edit(name);
        // A disabled type offers 启用 instead, and deleting it needs the custom dialog's positive
        // button.
        assertEquals("启用", delete.titleLayout.righttext.getText().toString());
        click(delete, R.id.card_type_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        reload(list, () -> back(screen, delete));
        assertTrue(shown(list, "Name").isEmpty());
        // Back on the normal tab, the deleted type is absent there too.
        reload(list, () -> click(screen, R.id.normal_tv));
        assertTrue(shown(list, "Name").isEmpty());
    }

    @Test
    public void searchNarrowsTheList() {
        openList();
        List<String> all = shown(list, "Name");
        reload(list, () -> type(screen, R.id.card_type_edit, "金卡"));
        List<String> found = shown(list, "Name");
        // The search result must contain 金卡 and show fewer rows than the unfiltered list, and
        // every shown name must contain the search text.
        assertTrue(found.contains("金卡") && found.size() < all.size());
        assertTrue(found.stream().allMatch(n -> n.contains("金卡")));
    }

    @Test
    public void pullUpLoadsTheNextPageThenSaysAllLoaded() {
        openList();
        // The first page holds 10 rows, the second pull-up finds nothing more, and the toast says
        // so.
        assertEquals(10, shown(list, "Name").size());
        reload(list, this::pullUp);
        assertTrue(shown(list, "Name").size() > 10);
        pullUp();
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
    }

    /** Scrolls to the last row (the footer cannot be selected), drags up and waits out the 2 s delay. */
    private void pullUp() {
        list.setSelection(list.getCount() - 2);
        idleFor(50);
        long t = SystemClock.uptimeMillis();
        // The drag is one move from y 400 up to y 100, a 300-pixel upward pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        idleFor(2000);
    }

    /** Drags down from the top of the list and waits out the 2 s delay. */
    private void pullDown() {
        list.setSelection(0);
        idleFor(50);
        long t = SystemClock.uptimeMillis();
        // The drag is one move from y 100 down to y 500, a 400-pixel downward pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500, 0));
        idleFor(2000);
    }

    /** The stand-in answers one call at a time under this lock, so holding it holds every reply back. */
    static Object replies() throws Exception {
        // Reads the static field db of server.StubServer by reflection; the null argument to
        // Field.get is what reads a static field.
        Field db = Class.forName("server.StubServer").getDeclaredField("db");
        db.setAccessible(true);
        return db.get(null);
    }

    /** Lets every reply still on its way arrive. */
    static void settle() throws InterruptedException {
        // Waits 500 ms of real time for replies from other threads, then runs whatever they posted
        // to the looper.
        Thread.sleep(500);
        idleFor(50);
    }

    @Test
    public void tapsBeforeTheListsArriveAreHarmlessAndOnlyTheLatestLoadIsShown() throws Exception {
        ConfigDeliverActivity deliver;
        // Every request made inside this block waits on the held lock: the list load, the typed
        // search, two clicks, a pull-down, and the deliver screen's shop list.
        synchronized (replies()) {
            screen = open(CardTypeActivity.class, new Intent());
            list = (XListView) screen.findViewById(R.id.card_type_gridview);
            type(screen, R.id.card_type_edit, "金卡");
            click(screen, R.id.card_type_edit_tv);
            click(screen, R.id.card_type_edit_all);
            pullDown();
            // The deliver screen is opened with an empty psid list.
            deliver = open(ConfigDeliverActivity.class, new Intent().putStringArrayListExtra("psid", new ArrayList<String>()));
            click(deliver, R.id.delver_list_image);
        }
        until(() -> list.getAdapter() != null && deliver.deliverlist.getAdapter() != null);
        settle();
        // The rows must match the 金卡 search, whatever order the held replies came back in.
        assertEquals(List.of("金卡", "分店金卡"), shown(list, "Name"));
        assertEquals(List.of("东城分店", "西城分店"), shown(deliver.deliverlist, "Name"));
    }

    @Test
    public void aSearchDropsTheCheckedCardTypes() {
        openList();
        click(screen, R.id.card_type_edit_tv);
        // 银卡 is checked in edit mode, and the search that follows must drop that check, so
        // delivering then finds nothing selected.
        tap(list, "Name", "银卡");
        reload(list, () -> type(screen, R.id.card_type_edit, "金卡"));
        click(screen, R.id.card_type_deliver_tv);
        assertEquals("您还没有选中任何卡类型！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDiscountThatIsNoNumberShowsTheFormatToast() {
        CardTypeAddActivity add = open(CardTypeAddActivity.class, new Intent().putExtra("addtype", "1"));
        type(add, R.id.card_type_name, "点卡");
        type(add, R.id.card_type_term, "30");
        // A lone dot is rejected as a discount format, and the editor stays open.
        type(add, R.id.card_type_service, ".");
        click(add, R.id.card_type_preserve);
        assertEquals("服务、产品折扣请输入正确格式!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aMissingCardNameShowsItsToastAndSendsNothing() throws Exception {
        CardTypeAddActivity add = open(CardTypeAddActivity.class, new Intent().putExtra("addtype", "1"));
        // The term 4321 marks this attempt, so the server's full list can be searched for it
        // afterwards.
        type(add, R.id.card_type_term, "4321");
        click(add, R.id.card_type_preserve);
        assertEquals("请输入卡类型名称!", ShadowToast.getTextOfLatestToast());
        // Waits for any request that might still go out before the server's list is read.
        Thread.sleep(300);
        idleFor(100);
        assertFalse(add.isFinishing());
        // Fetches every card type straight from the server with Constant.getMyBase and an empty
        // parameter map; none may have the term 4321.
        String all = HttpUtils.submitPostData("https://shop.example/PC/CardCategory/LoadTCardCategory",
                Constant.getMyBase, new HashMap<String, String>(), "utf-8");
        assertFalse(all.contains("\"ExpDateSpan\":\"4321\""));
    }

    @Test
    public void deliverTwoCardTypesToABranchAndSeeThemThereThroughTheShopPopup() {
        openList();
        click(screen, R.id.card_type_edit_tv);
        tap(list, "Name", "银卡");
        tap(list, "Name", "铜卡");
        click(screen, R.id.card_type_deliver_tv);
        ConfigDeliverActivity deliver = next(screen, ConfigDeliverActivity.class);
        assertEquals("卡类型", deliver.getIntent().getStringExtra("keyword"));
        // The checked types reach the deliver screen as the codes C02 and C03, under the keyword
        // 卡类型.
        assertEquals(List.of("C02", "C03"), deliver.getIntent().getStringArrayListExtra("psid"));
        until(() -> deliver.deliverlist.getAdapter() != null);
        assertEquals(List.of("东城分店", "西城分店"), shown(deliver.deliverlist, "Name"));
        click(deliver, R.id.water_deliver_bt);
        // Delivering with no shop selected only shows a toast.
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        tap(deliver.deliverlist, "Name", "西城分店");
        click(deliver, R.id.water_deliver_bt);
        // The deliver screen finishing is taken as the delivery having gone through.
        until(deliver::isFinishing);

        click(screen, R.id.tv_small);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> shops = popup.getContentView().findViewById(R.id.pop_list_view);
        until(() -> shops.getAdapter() != null);
        // Choosing 西城分店 in the shop popup must reload the list for that branch.
        reload(list, () -> tap(shops, "Name", "西城分店"));
        assertEquals("西城分店", screen.titleLayout.titleTextViewsmall.getText().toString());
        assertTrue(shown(list, "Name").containsAll(List.of("银卡", "铜卡")));
        // Every row's ShopCode must be S003, so the list now shows only the chosen branch's types.
        assertTrue(shown(list, "ShopCode").stream().allMatch("S003"::equals));
    }
}
