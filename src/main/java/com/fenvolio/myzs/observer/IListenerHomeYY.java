/*
 * Callback that ListenerManagerHomeYY invokes through hoemYY with each broadcast message.
 */
package com.fenvolio.myzs.observer;

public interface IListenerHomeYY {
    void hoemYY(String  msg);
}
