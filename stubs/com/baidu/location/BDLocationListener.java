// Stand-in for Baidu location SDK's com.baidu.location.BDLocationListener, written from the app's callers (BaseFragment's anonymous class).
package com.baidu.location;

public interface BDLocationListener {
	/** Gets null when there is no fix. */
	void onReceiveLocation(BDLocation location);
}
