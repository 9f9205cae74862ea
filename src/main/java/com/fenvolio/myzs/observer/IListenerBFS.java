/*
 * Callback that ListenerManagerBFS invokes through bfs for each broadcast message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerBFS {
    void bfs(String  msg);
}
