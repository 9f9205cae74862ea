/*
 * Callback that ListenerManagerThreeFinish invokes through threefinish with each message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerThreeFinish {
    void threefinish(String  msg);
}
