/*
 * Callback type that receives one string message through notifyAllActivity.
 */
package com.fenvolio.myzs.observer;

public interface IListenerThree {
    void notifyAllActivity(String  msg);
}
