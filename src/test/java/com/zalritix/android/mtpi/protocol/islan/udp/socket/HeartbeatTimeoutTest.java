package com.zalritix.android.mtpi.protocol.islan.udp.socket;

import static org.junit.Assert.assertEquals;


import com.zalritix.android.mtpi.protocol.islan.iSLan;
import com.zalritix.android.mtpi.service.Phone;
import com.zalritix.standin.box.SetTopBoxStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Heartbeats keep the phone's session with the box; a box that stops answering ends it with
 * onDisconnect. The library beats every 10 s and gives up after 10 misses; this test shortens the
 * interval of the running client heartbeat thread (a field the thread keeps for its package).
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTimeoutTest {

    @Test
    public void aBoxThatStopsAnsweringIsDisconnected() throws Exception {
        SetTopBoxStandIn box = new SetTopBoxStandIn();
        box.start();
        Phone phone = new Phone().start();
        try {
            phone.connect();
            // the client heartbeat of iSLan that beats the box (and any earlier one still ending)
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof HeartbeatThread && thread.getClass().getEnclosingClass() == iSLan.class
                        && ((HeartbeatThread) thread).getValue().contains("127.0.0.1")) {
                    ((HeartbeatThread) thread).mHeartbeatInterval = 100;
                }
            }
            // more beats than the miss limit, all answered: still connected
            Phone.await(() -> Collections.frequency(box.getReceivedIds(), 0) > 15);
            assertEquals(0, phone.disconnects);

            box.setAnswerHeartbeats(false);
            Phone.await(() -> phone.disconnects == 1);
        } finally {
            phone.stop();
            box.stop();
        }
    }

    @Test
    public void anIpAddedFromAnotherThreadDuringAPassKeepsTheBeatsGoing() {
        List<String> beats = Collections.synchronizedList(new ArrayList<String>());
        HeartbeatThread heartbeat = new HeartbeatThread() {
            @Override
            protected void _heartbeat(String ip) {
                beats.add(ip);
                if (beats.size() == 1) {
                    Thread other = new Thread(() -> add("10.0.0.3"));
                    other.start();
                    try {
                        other.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }

            @Override
            protected void _timeout(String ip) {
            }
        };
        heartbeat.add("10.0.0.1");
        heartbeat.add("10.0.0.2");
        heartbeat.startThread(10, 50);
        try {
            Phone.await(() -> beats.size() > 6);
        } finally {
            heartbeat.stopThread();
        }
    }
}
