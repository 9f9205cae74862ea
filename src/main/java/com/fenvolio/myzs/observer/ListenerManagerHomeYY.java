/*
 * Broadcast hub for IListenerHomeYY receivers. getInstance builds the single manager on first use,
 * and sendBroadCast forwards the message to each listener's hoemYY in registration order.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerHomeYY {

    /**
     * Holds the shared instance. It stays null until getInstance is first called.
     */
    public static ListenerManagerHomeYY listenerManager = null;
    private List<IListenerHomeYY> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerHomeYY getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerHomeYY();
        }
        return listenerManager;
    }

    public void registerListtener(IListenerHomeYY listener){
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListenerHomeYY listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        for(IListenerHomeYY listener : iListenerList){
            listener.hoemYY(msg);
        }
    }
}
