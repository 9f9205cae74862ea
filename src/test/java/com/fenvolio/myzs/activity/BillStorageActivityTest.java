/*
 * Drives the stock-bill screens through a scripted web page and the local test server. A bridge
 * message on the control tab starts BillStorageActivity, whose bill list fills asynchronously, and
 * tapping a row opens BillStorageDataActivity for that bill. The first test also goes through the
 * shop search screen and the start-date picker and checks what each leaves in the list. The second
 * checks the stock columns of a bill's lines after a type 3 message. Data comes from TestServer,
 * so each test starts it first and polls with waitFor instead of reading views at once.
 */
package com.fenvolio.myzs.activity;

import static com.fenvolio.myzs.activity.Pages.main;
import static com.fenvolio.myzs.activity.Pages.next;
import static com.fenvolio.myzs.activity.Pages.send;
import static com.fenvolio.myzs.activity.Pages.tab;
import static com.fenvolio.myzs.activity.Pages.web;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.TestServer;
import com.fenvolio.myzs.fragment.ControlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillStorageActivityTest {

    @Test
    public void stockBillsFilterByDateAndShopAndOpenTheirLines() throws Exception {
        TestServer.start();
        MainActivity main = main();
        // Code 21 on the control tab's page carries two shops, user U1 and type 1; main must start
        // BillStorageActivity next, which next() asserts by class name.
        send(web(tab(main, ControlFragment.class)), 21, "{\"shops\":[{\"name\":\"总店\",\"code\":\"S001\"},"
                + "{\"name\":\"东城分店\",\"code\":\"S002\"}],\"userid\":\"U1\",\"type\":1}");
        BillStorageActivity bills = next(main, BillStorageActivity.class);
        assertEquals("入库单据", ((TextView) bills.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) bills.findViewById(R.id.bill_list);
        // The adapter is only set once the server has answered, so this polls up to 15 s for a
        // non-null adapter holding exactly two bills.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 15000);
        assertEquals("[RK0001, RK0002]", numbers(list.getAdapter(), "SystemDocumentNumber"));

        // A null view is enough for the click listener here; the started screen's intent carries
        // the tapped bill's RecordId, B1 for RK0001.
        list.performItemClick(null, 0, 0);
        BillStorageDataActivity lines = next(bills, BillStorageDataActivity.class);
        assertEquals("B1", lines.getIntent().getStringExtra("RecordId"));
        ListView linesList = (ListView) lines.findViewById(R.id.bill_data_list);
        TestServer.waitFor(() -> linesList.getAdapter() != null, 15000);
        assertEquals("[洗发水, 面膜]", numbers(linesList.getAdapter(), "CommodityName"));
        // Only the first line is read; its three texts agree as 10 × 20 = 200.
        assertEquals("[10, 20, 200]", texts(linesList, R.id.bill_line_quantity, R.id.bill_line_price, R.id.bill_line_amount));

        // backing out of the shop search keeps the list; picking a shop reloads it for that shop
        bills.findViewById(R.id.im_right).performClick();
        Activity search = next(bills, BillStorageSearch.class);
        // A cancelled result with no intent must leave the list untouched, so a second tap on
        // im_right needs a fresh search screen taken from the queue by next().
        shadowOf(bills).receiveResult(search.getIntent(), Activity.RESULT_CANCELED, null);
        bills.findViewById(R.id.im_right).performClick();
        search = next(bills, BillStorageSearch.class);
        ListView shops = (ListView) search.findViewById(R.id.shop_list);
        // The result code and intent that this click leaves on the search screen are handed back
        // to bills unchanged on the next lines.
        shops.performItemClick(null, 2, 2);
        // The old adapter is kept so the wait below can tell the reloaded adapter apart by
        // identity, not just by count.
        ListAdapter old = list.getAdapter();
        shadowOf(bills).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // RecordId of the first row as shown before the reload lands, so the screen opened by the
        // next tap can be matched against it.
        Object shown = ((Map<?, ?>) list.getAdapter().getItem(0)).get("RecordId");
        list.performItemClick(null, 0, 0); // a tap while the reload is pending opens the shown bill
        assertEquals(shown, next(bills, BillStorageDataActivity.class).getIntent().getStringExtra("RecordId"));
        // Waits for a new adapter instance holding one bill; a count check alone could pass on the
        // old adapter.
        TestServer.waitFor(() -> list.getAdapter() != old && list.getAdapter().getCount() == 1, 15000);
        assertEquals("[RK0002]", numbers(list.getAdapter(), "SystemDocumentNumber"));
        // A fresh row is inflated through the adapter with a null convert view so the manager
        // column can be read even if the list has not laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.bill_managers)).getText().toString());

        // a start date after that bill leaves nothing to show
        bills.findViewById(R.id.previous_time).performClick();
        // Clicking previous_time shows a DatePickerDialog, taken as the latest dialog Robolectric
        // saw.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar since = Calendar.getInstance();
        since.add(Calendar.DATE, -3);
        // Three days before today; Calendar.MONTH is zero-based, so the expected label below adds
        // 1 to it.
        picker.updateDate(since.get(Calendar.YEAR), since.get(Calendar.MONTH), since.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive-button handling and label update run on the main looper, so it is idled
        // before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        // The label is year-month-day with no zero padding: month index 2 and day 5 end in "-3-5".
        assertEquals(since.get(Calendar.YEAR) + "-" + (since.get(Calendar.MONTH) + 1) + "-" + since.get(Calendar.DAY_OF_MONTH),
                ((TextView) bills.findViewById(R.id.previous_time)).getText().toString());
        // An empty result shows no_content and hides bill_list_rl; the wait covers the reload
        // triggered by the date change.
        TestServer.waitFor(() -> bills.findViewById(R.id.no_content).getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.GONE, bills.findViewById(R.id.bill_list_rl).getVisibility());
    }

    @Test
    public void anInventoryBillsLinesShowTheStockColumns() throws Exception {
        TestServer.start();
        MainActivity main = main();
        // Type 3 with a single shop; the list below must hold exactly one bill.
        send(web(tab(main, ControlFragment.class)), 21, "{\"shops\":[{\"name\":\"总店\",\"code\":\"S001\"}],\"userid\":\"U1\",\"type\":3}");
        BillStorageActivity bills = next(main, BillStorageActivity.class);
        ListView list = (ListView) bills.findViewById(R.id.bill_list);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 15000);
        list.performItemClick(null, 0, 0);
        ListView lines = (ListView) next(bills, BillStorageDataActivity.class).findViewById(R.id.bill_data_list);
        TestServer.waitFor(() -> lines.getAdapter() != null, 15000);
        // System, actual and difference columns of the first line: 6 − 7 gives −1.
        assertEquals("[7, 6, -1]", texts(lines, R.id.systeminventory_itme, R.id.actualinventory_itme, R.id.inventorydifference_itme));
    }

    /** The texts of the given views in the list's first row. */
    private static String texts(ListView list, int... ids) {
        // Each call inflates a new view for position 0 only; every id must name a TextView or the
        // cast fails.
        View row = list.getAdapter().getView(0, null, list);
        List<Object> values = new ArrayList<Object>();
        for (int id : ids) {
            values.add(((TextView) row.findViewById(id)).getText());
        }
        // List.toString gives the "[a, b]" form the asserts compare against.
        return values.toString();
    }

    /**
     * Every item must be a Map; values follow adapter order and a missing key appears as null.
     */
    private static String numbers(ListAdapter adapter, String key) {
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            values.add(((Map<?, ?>) adapter.getItem(i)).get(key));
        }
        return values.toString();
    }
}
