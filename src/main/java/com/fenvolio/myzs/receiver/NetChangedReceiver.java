/*
 * Broadcast receiver that setOnNetChangedListener registers for connectivity changes. On each
 * broadcast it asks NetUtils whether a network is connected and passes the answer to the one
 * stored listener. unRegisterSelf must be called on the same activity to stop it.
 */
package com.fenvolio.myzs.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenvolio.myzs.util.NetUtils;

/**
 * 网络变化广播：注册后每次连接状态广播都把"是否已连接"告诉监听者。
 */
public class NetChangedReceiver extends BroadcastReceiver {

    public interface OnNetChangedListener {
        void onNetConnected(boolean connection);
    }

    private OnNetChangedListener mListener;

    /** 记下监听者，并在 activity 上注册自己 */
    public void setOnNetChangedListener(Activity activity, OnNetChangedListener listener) {
        // Only the latest listener is kept; an earlier one stops getting calls.
        mListener = listener;
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterSelf(Activity activity) {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            // The broadcast's extras are ignored; the current state is read fresh on each call.
            mListener.onNetConnected(NetUtils.getInstance().checkNetWork());
        }
    }
}
