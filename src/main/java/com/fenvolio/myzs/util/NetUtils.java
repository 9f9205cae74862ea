/*
 * Lazily created singleton that reads the active network from ConnectivityManager through the
 * application context; NetChangedReceiver calls it on every connectivity broadcast.
 */
package com.fenvolio.myzs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolio.myzs.app.MYZSApplication;

public class NetUtils {

    private static NetUtils netUtils;

    public static NetUtils getInstance() {
        if (netUtils == null) {
            netUtils = new NetUtils();
        }
        return netUtils;
    }

    /** 当前是否有可用网络 */
    public boolean checkNetWork() {
        ConnectivityManager manager = (ConnectivityManager) MYZSApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
