/*
 * Single shared publisher that fans one string out to every registered IListenerFourth through
 * notifyAllActivity. Registration and removal edit a copy-on-write list, which delivery reads.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerFourth {

    public static ListenerManagerFourth listenerManager = null;
    private List<IListenerFourth> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerFourth getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerFourth();
        }
        return listenerManager;
    }

    public void registerListtener(IListenerFourth listener){
        iListenerList.add(listener);
    }

    /**
     * contains followed by remove drops only the first entry equal to the listener. A listener
     * that was never registered leaves the list unchanged.
     */
    public void unRegisterListener(IListenerFourth listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        for(IListenerFourth listener : iListenerList){
            listener.notifyAllActivity(msg);
        }
    }
}
