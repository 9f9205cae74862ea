/*
 * Callback that ListenerManagerTwoFinish invokes through twofinish with each message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerTwoFinish {
    void twofinish(String  msg);
}
