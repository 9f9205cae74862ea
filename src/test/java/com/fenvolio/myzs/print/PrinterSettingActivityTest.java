/*
 * Opens PrinterSettingActivity with a chosen set of bonded Bluetooth devices and a receipt JSON
 * set through the static setReceiptJson. It then checks the printer list, the status text and the
 * bytes written to the RFCOMM socket, decoded as GBK. Tapping the one paired printer must end with
 * the status 打印成功 and a receipt containing the shop name and the pay type. With none paired, the
 * list is empty and nothing is written.
 */
package com.fenvolio.myzs.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrinterSettingActivityTest {

    /** The page's JSON for code 51 (act 1), as BaseFragment hands it over. */
    static final String JSON = "{\"uid\":\"U1\",\"act\":1,\"ShopName\":\"一号店\",\"Time\":\"2024-05-01 10:30\","
            + "\"PName\":\"精洗\",\"PayType\":\"微信支付\"}";

    static PrinterSettingActivity open(BluetoothDevice... paired) {
        // Both the bonded devices and the receipt JSON are set before the activity is built, since
        // the list is filled during setup.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(paired)));
        PrinterSettingActivity.setReceiptJson(JSON);
        return Robolectric.buildActivity(PrinterSettingActivity.class).setup().get();
    }

    /** What was written to the RFCOMM socket (Robolectric hands every device the same socket). */
    static String sent() throws Exception {
        InputStream sink = shadowOf(ShadowBluetoothDevice.newInstance("00:00:00:00:00:01")
                .createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        // available() reports every byte written so far, so a single read takes the whole output.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        // The receipt is decoded as GBK, so its Chinese fields can be searched for as plain
        // strings.
        return new String(bytes, "GBK");
    }

    @Test
    public void tappingAPairedPrinterSendsTheReceipt() throws Exception {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("小票机");
        PrinterSettingActivity activity = open(printer);
        ListView list = (ListView) activity.findViewById(R.id.printer_list);
        // Each row shows the device name and its address on separate lines.
        assertEquals("小票机\n00:11:22:33:44:55", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        final TextView status = (TextView) activity.findViewById(R.id.printer_status);
        // The status is polled for up to 5000 ms, so printing may finish off the main thread.
        TestServer.waitFor(() -> "打印成功".equals(status.getText().toString()), 5000);
        String receipt = sent();
        assertTrue(receipt, receipt.contains("一号店") && receipt.contains("微信支付"));
    }

    @Test
    public void withNoPairedPrinterTheListIsEmptyAndNothingIsSent() throws Exception {
        PrinterSettingActivity activity = open();
        assertEquals(0, ((ListView) activity.findViewById(R.id.printer_list)).getAdapter().getCount());
        assertEquals("没有已配对的打印机", ((TextView) activity.findViewById(R.id.printer_status)).getText().toString());
        // An empty string means no bytes at all reached the socket.
        assertEquals("", sent());
    }
}
