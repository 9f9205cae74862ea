/*
 * Shows the device's paired Bluetooth devices in a list. Tapping one opens an RFCOMM socket to it
 * on a worker thread and writes the receipt, built from the JSON stored by setReceiptJson and
 * encoded as GBK. The receipt JSON is held in a static field, so it must be set before a tap, and
 * every instance shares it. Each print result is posted back to the UI thread and shown in the
 * status line.
 */
package com.fenvolio.myzs.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.json.PrintJson;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the paired Bluetooth printers; a tap prints the page's receipt (setReceiptJson) on that
 * printer.
 */
public class PrinterSettingActivity extends Activity {

	/** 蓝牙串口服务 */
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Static, so a caller can set it before the activity exists; receipt() reads it on the print
	 * thread.
	 */
	private static String data;

	private TextView status;
	/**
	 * Filled once in onCreate; list positions match the indexes here, which is how a tap picks its
	 * device.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	/** 页面传来的小票JSON（PrintJson） */
	public static void setReceiptJson(String json) {
		data = json;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.printer_setting);
		status = (TextView) findViewById(R.id.printer_status);
		ListView list = (ListView) findViewById(R.id.printer_list);

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth hardware the adapter is null, so the list stays empty and the status
		// reports no printers.
		if (adapter != null) {
			devices.addAll(adapter.getBondedDevices());
		}
		List<String> names = new ArrayList<String>();
		for (BluetoothDevice device : devices) {
			names.add(device.getName() + "\n" + device.getAddress());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		status.setText(devices.isEmpty() ? "没有已配对的打印机" : "请选择打印机");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				status.setText("正在打印…");
				// Connecting and writing block, so they run off the UI thread; the status text
				// changes only in the runOnUiThread callback.
				new Thread() {
					@Override
					public void run() {
						final boolean printed = print(devices.get(position));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								status.setText(printed ? "打印成功" : "打印失败，请检查打印机");
							}
						});
					}
				}.start();
			}
		});
	}

	private boolean print(BluetoothDevice device) {
		try {
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			// receipt() parses the JSON here, inside the try, so an unset or bad receipt throws
			// and is reported as a failed print.
			out.write(receipt().getBytes("GBK"));
			out.flush();
			socket.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds lines for shop name, time, item and pay type, then two extra line ends; Gson returns
	 * null for a null string, and the exception that follows is caught in print.
	 */
	private static String receipt() {
		PrintJson p = new Gson().fromJson(data, PrintJson.class);
		return p.ShopName + "\n"
				+ "时间：" + p.Time + "\n"
				+ "项目：" + p.PName + "\n"
				+ "支付方式：" + p.PayType + "\n\n\n";
	}
}
