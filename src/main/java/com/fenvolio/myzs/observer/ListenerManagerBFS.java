/*
 * Shared broadcaster for IListenerBFS receivers. The first getInstance call creates the manager,
 * and later calls return it. Each sendBroadCast calls bfs on every listener currently registered.
 */
package com.fenvolio.myzs.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广播实现
 */

public class ListenerManagerBFS {

    public static ListenerManagerBFS listenerManager = null;
    private List<IListenerBFS> iListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManagerBFS getInstance(){
        if(listenerManager == null){
            listenerManager = new ListenerManagerBFS();
        }
        return listenerManager;
    }

    /**
     * Duplicates are not checked, so a listener registered twice gets each message twice until it
     * is removed twice.
     */
    public void registerListtener(IListenerBFS listener){
        iListenerList.add(listener);
    }

    public void unRegisterListener(IListenerBFS listener){
        if(iListenerList.contains(listener)){
            iListenerList.remove(listener);
        }

    }
    public void sendBroadCast(String msg){
        for(IListenerBFS listener : iListenerList){
            listener.bfs(msg);
        }
    }
}
