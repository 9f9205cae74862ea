/*
 * Lazily created shared manager that delivers each string passed to sendBroadCast to every
 * registered IListenerTwo, calling notifyAllActivity on them in registration order.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerTwo {

    public static ListenerManagerTwo listenerManager = null;
    private List<IListenerTwo> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerTwo getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerTwo();
        }
        return listenerManager;
    }

    /**
     * No duplicate check is made. A listener added twice is called twice for every broadcast until
     * it is removed twice.
     */
    public void registerListtener(IListenerTwo listener){
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListenerTwo listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        for(IListenerTwo listener : iListenerList){
            listener.notifyAllActivity(msg);
        }
    }
}
