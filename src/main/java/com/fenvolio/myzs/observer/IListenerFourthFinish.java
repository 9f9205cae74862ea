/*
 * Callback that ListenerManagerFourthFinish invokes through fourtfinish with each message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerFourthFinish {
    void fourtfinish(String  msg);
}
