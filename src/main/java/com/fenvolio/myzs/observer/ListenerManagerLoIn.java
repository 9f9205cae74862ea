/*
 * One shared manager, built on the first getInstance call, that sends messages to IListenerLoIn
 * receivers. sendBroadCast calls notifyAllActivity on each entry of its copy-on-write list.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerLoIn {

    public static ListenerManagerLoIn listenerManager = null;
    private List<IListenerLoIn> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerLoIn getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerLoIn();
        }
        return listenerManager;
    }

    public void registerListtener(IListenerLoIn listener){
        iListenerList.add(listener);
    }

    /**
     * Removal compares by equals and takes out only the first match, so a listener added twice
     * stays registered once.
     */
    public void unRegisterListener(IListenerLoIn listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        for(IListenerLoIn listener : iListenerList){
            listener.notifyAllActivity(msg);
        }
    }
}
