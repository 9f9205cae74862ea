/*
 * Callback that ListenerManagerTwo invokes through notifyAllActivity with each message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerTwo {
    void notifyAllActivity(String  msg);
}
