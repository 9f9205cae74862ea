/*
 * Process-wide publisher. getInstance lazily creates one shared manager, receivers join with
 * registerListtener, and sendBroadCast passes a message to each registered IListenerAFS through
 * afs, in registration order.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerAFS {

    public static ListenerManagerAFS listenerManager = null;
    private List<IListenerAFS> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerAFS getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerAFS();
        }
        return listenerManager;
    }

    public void registerListtener(IListenerAFS listener){
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListenerAFS listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        // The loop runs over a snapshot of the copy-on-write list, so listeners added or removed
        // during delivery do not change this pass.
        for(IListenerAFS listener : iListenerList){
            listener.afs(msg);
        }
    }
}
