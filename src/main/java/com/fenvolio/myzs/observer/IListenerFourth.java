/*
 * Callback that ListenerManagerFourth invokes through notifyAllActivity with each message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerFourth {
    void notifyAllActivity(String  msg);
}
