/*
 * Singleton relay for IListenerThreeFinish. Listeners register into a copy-on-write list, and
 * sendBroadCast calls threefinish on each of them in order with the same message.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerThreeFinish {

    public static ListenerManagerThreeFinish listenerManager = null;
    private List<IListenerThreeFinish> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerThreeFinish getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerThreeFinish();
        }
        return listenerManager;
    }

    public void registerListtener(IListenerThreeFinish listener){
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListenerThreeFinish listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        // Iteration uses a snapshot, so a listener may unregister itself inside threefinish
        // without causing a ConcurrentModificationException.
        for(IListenerThreeFinish listener : iListenerList){
            listener.threefinish(msg);
        }
    }
}
