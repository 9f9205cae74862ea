package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerThree {

    public static ListenerManagerThree listenerManager = null;
    /**
     * Holds strong references, so a listener stays reachable until unRegisterListener is called.
     */
    private List<IListenerThree> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerThree getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerThree();
        }
        return listenerManager;
    }

    /**
     * A duplicate registration is notified twice per broadcast.
     */
    public void registerListtener(IListenerThree listener){
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListenerThree listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        for(IListenerThree listener : iListenerList){
            listener.notifyAllActivity(msg);
        }
    }
}
