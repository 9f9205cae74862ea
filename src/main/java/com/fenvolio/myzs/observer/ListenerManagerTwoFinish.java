/*
 * Single shared broadcaster for IListenerTwoFinish. getInstance creates it on demand,
 * registerListtener appends a receiver, and sendBroadCast calls twofinish on each receiver with
 * the message.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerTwoFinish {

    public static ListenerManagerTwoFinish listenerManager = null;
    private List<IListenerTwoFinish> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerTwoFinish getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerTwoFinish();
        }
        return listenerManager;
    }

    public void registerListtener(IListenerTwoFinish listener){
        iListenerList.add(listener);
    }

    /**
     * Only the first entry equal to the listener is removed. Passing a listener that is not
     * registered changes nothing.
     */
    public void unRegisterListener(IListenerTwoFinish listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        for(IListenerTwoFinish listener : iListenerList){
            listener.twofinish(msg);
        }
    }
}
