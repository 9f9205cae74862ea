/*
 * Callback that ListenerManagerAFS invokes through afs for each broadcast message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerAFS {
    void afs(String  msg);
}
