// Stand-in for Baidu location SDK's com.baidu.location.LocationClient, written for util.BDLocationManager (registerLocationListener, start, stop).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() takes Android's last known fix (GPS, then network) on a plain thread, looks up city and address
 * with Geocoder when there is one, and hands the result (null without a fix) to the listeners on the main
 * thread, unless stop() came first.
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = locate();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener listener : listeners) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// No location permission: no fix.
		}
		if (fix == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					location.city = address.getLocality() == null ? "" : address.getLocality();
					location.addrStr = address.getAddressLine(0) == null ? "" : address.getAddressLine(0);
				}
			} catch (Exception e) {
				// No geocoder answer: city and address stay "".
			}
		}
		return location;
	}
}
