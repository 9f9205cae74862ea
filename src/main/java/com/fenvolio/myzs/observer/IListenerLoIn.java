/*
 * Callback that ListenerManagerLoIn invokes through notifyAllActivity with each message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerLoIn {
    void notifyAllActivity(String  msg);
}
