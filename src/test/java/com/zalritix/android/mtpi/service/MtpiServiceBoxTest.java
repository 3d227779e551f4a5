/*
 * Robolectric test of the box role. It starts MtpiService from a JSON DeviceInfo extra and then
 * acts as a phone through a UDP socket on port 5001, sending framed requests to port 5000 on
 * loopback and reading the replies. Each request body is an int ID followed by ints or strings;
 * each reply is unframed by iSLanMessage and read field by field in order. A host URL HTTP server
 * is started first, because the successful password reply is expected to carry that URL.
 */
package com.zalritix.android.mtpi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zalritix.android.mtpi.protocol.islan.udp.data.BytesStream;
import com.zalritix.android.mtpi.protocol.islan.udp.message.iSLanMessage;
import com.zalritix.standin.box.HostUrlServiceStandIn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The box side of the library (Role 0, iSLan): MtpiService answers a phone that this test plays
 * with a UDP socket on port 5001.
 */
@RunWith(RobolectricTestRunner.class)
public class MtpiServiceBoxTest {
    private static final String HOST = "http://epg-panel.example:7070/box?templateId=1";
    private DatagramSocket phone;

    @Test
    public void answersDiscoveryChecksThePasswordInjectsKeysAndListsApps() throws Exception {
        HostUrlServiceStandIn hostService = new HostUrlServiceStandIn(HOST);
        hostService.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MtpiService.class).putExtra("DeviceInfo",
                "{\"Name\":\"TestBox\",\"Password\":\"secret\",\"Ip\":\"127.0.0.1\",\"DeviceID\":\"b1\","
                        + "\"Protocol\":1,\"Role\":0,\"ScreenWidth\":1280,\"ScreenHeight\":720}");
        ServiceController<MtpiService> service =
                Robolectric.buildService(MtpiService.class, intent).create().startCommand(0, 1);
        phone = new DatagramSocket(5001);
        // With a 10 s timeout, a missing reply makes receive throw instead of hanging the test.
        phone.setSoTimeout(10000);
        try {
            // A datagram sent before iSLan has bound its port would be lost.
            Phone.awaitIslanStarted();
            // The reply to request 1 must start with 0x10000001; the next three fields are read
            // only to skip them, and then come the name, the ID and a boolean.
            BytesStream echo = ask(1);
            assertEquals(0x10000001, echo.readInt());
            echo.readByte();
            echo.readLong();
            echo.readInt();
            assertEquals("TestBox", echo.readString());
            assertEquals("b1", echo.readString());
            assertTrue(echo.readBoolean());

            // A wrong password gives false and nothing more is read; the right one gives true
            // followed by the HTTP server's URL.
            echo = ask(2, "Phone", "wrong");
            assertEquals(0x10000002, echo.readInt());
            assertFalse(echo.readBoolean());
            echo = ask(2, "Phone", "secret");
            assertEquals(0x10000002, echo.readInt());
            assertTrue(echo.readBoolean());
            assertEquals(HOST, echo.readString());

            // The test expects key fields 0 and 34 to reach Android as key codes 19 and 164, as
            // logged under the VKey tag.
            send(4, 0);
            Phone.await(() -> ShadowLog.getLogsForTag("VKey").stream()
                    .anyMatch(log -> log.msg.equals("sendKeyEventToAndroid() key = 19")));
            send(4, 34);
            Phone.await(() -> ShadowLog.getLogsForTag("VKey").stream()
                    .anyMatch(log -> log.msg.equals("sendKeyEventToAndroid() key = 164")));

            echo = ask(16);
            assertEquals(0x10000007, echo.readInt());
            // The app list reply is one string that must contain this app's package name.
            assertTrue(echo.readString().contains(app.getPackageName()));
        } finally {
            phone.close();
            service.destroy();
            hostService.stop();
        }
    }

    /**
     * Fields are written in the order given: a String as a string, and anything else cast to
     * Integer, so any other type throws ClassCastException.
     */
    private void send(int id, Object... fields) throws Exception {
        BytesStream body = new BytesStream();
        body.writeInt(id);
        for (Object field : fields) {
            if (field instanceof String) {
                body.writeString((String) field);
            } else {
                body.writeInt((Integer) field);
            }
        }
        // The sender and receiver class names go into the frame around the body, taken from the
        // stream's underlying buffer.
        byte[] frame = new iSLanMessage().make(
                "com.zalritix.istouch.client.screenmoving.application.MainApplication",
                "com.zalritix.istouch.server.service.NetworkService", body.getBuffer().getBuffer());
        phone.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), 5000));
    }

    private BytesStream ask(int id, Object... fields) throws Exception {
        send(id, fields);
        // The receive buffer holds 4096 bytes, and unmake must accept what arrives.
        DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
        phone.receive(packet);
        iSLanMessage message = new iSLanMessage();
        assertTrue(message.unmake(packet.getData()));
        return new BytesStream(message.getBody());
    }
}
