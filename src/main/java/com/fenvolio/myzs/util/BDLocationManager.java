/*
 * Wraps one Baidu LocationClient, created on the first initLocation call, with one listener
 * registered for the manager's lifetime. Each initLocation call starts the client, and the
 * listener stops it on the first callback, so each start yields at most one message.
 */
package com.fenvolio.myzs.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.fenvolio.myzs.app.MYZSApplication;

/**
 * 定位：initLocation() 开始一次定位，定到后给构造时传入的 handler 发 what=301 的消息，
 * obj 为地址，data 中有 double 型的 "latitude"、"longitude"。没定到时不发。
 */
public class BDLocationManager {

    public static final int LOCATION_RESULT = 301;

    private Handler mHandler;
    private LocationClient mLocationClient;

    public BDLocationManager(Handler handler) {
        mHandler = handler;
    }

    public void initLocation() {
        // Creating the client and registering the listener only once keeps repeated calls from
        // stacking listeners.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(MYZSApplication.getInstance());
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopped first, even when the result is null, so the client does not keep
                    // reporting after one fix.
                    mLocationClient.stop();
                    if (location == null) {
                        return;
                    }
                    Message msg = mHandler.obtainMessage(LOCATION_RESULT, location.getAddrStr());
                    Bundle data = new Bundle();
                    data.putDouble("latitude", location.getLatitude());
                    data.putDouble("longitude", location.getLongitude());
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            });
        }
        mLocationClient.start();
    }
}
