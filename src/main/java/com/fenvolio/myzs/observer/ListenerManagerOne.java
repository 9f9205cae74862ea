package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerOne {

    public static ListenerManagerOne listenerManager = null;
    /**
     * Holds strong references, so a listener stays reachable until unRegisterListener is called.
     */
    private List<IListenerOne> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerOne getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerOne();
        }
        return listenerManager;
    }

    /**
     * A duplicate registration is notified twice per broadcast.
     */
    public void registerListtener(IListenerOne listener){
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListenerOne listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        for(IListenerOne listener : iListenerList){
            listener.notifyAllActivity(msg);
        }
    }
}
