// Stand-in for Baidu location SDK's com.baidu.location.BDLocation, written from the app's callers (BaseFragment: getCity; util.BDLocationManager: address and lat/lon).
package com.baidu.location;

/**
 * A position fix: latitude, longitude and, when a geocoder knows them, the city and the address ("" otherwise).
 */
public class BDLocation {

	double latitude;
	double longitude;
	String city = "";
	String addrStr = "";

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
