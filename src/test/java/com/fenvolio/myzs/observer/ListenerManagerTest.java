package com.fenvolio.myzs.observer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ListenerManagerTest {

    @Test
    public void broadcastReachesRegisteredListenersUntilUnregistered() {
        final List<String> got = new ArrayList<>();
        IListenerThree listener = new IListenerThree() {
            @Override
            public void notifyAllActivity(String msg) {
                got.add(msg);
            }
        };
        ListenerManagerThree.getInstance().registerListtener(listener);
        ListenerManagerThree.getInstance().sendBroadCast("第三层的消息");
        ListenerManagerThree.getInstance().unRegisterListener(listener);
        ListenerManagerThree.getInstance().sendBroadCast("again");
        assertEquals("[第三层的消息]", got.toString());
    }
}
