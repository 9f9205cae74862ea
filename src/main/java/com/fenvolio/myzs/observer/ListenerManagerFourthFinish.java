/*
 * Lazily created singleton that relays each message to all registered IListenerFourthFinish
 * objects by calling fourtfinish. Listeners are stored in a copy-on-write list in the order they
 * registered.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerFourthFinish {

    public static ListenerManagerFourthFinish listenerManager = null;
    private List<IListenerFourthFinish> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerFourthFinish getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerFourthFinish();
        }
        return listenerManager;
    }

    public void registerListtener(IListenerFourthFinish listener){
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListenerFourthFinish listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    /**
     * With no listeners registered the loop does nothing. A listener that throws stops delivery to
     * those after it.
     */
    public void sendBroadCast(String msg){
        for(IListenerFourthFinish listener : iListenerList){
            listener.fourtfinish(msg);
        }
    }
}
