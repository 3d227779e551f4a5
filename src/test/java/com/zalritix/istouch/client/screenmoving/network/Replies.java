/*
 * Collects the outcome of one HttpGetAsyncCallback request and blocks the test thread until it
 * arrives, idling Robolectric's main looper in between so callbacks posted to it run. The fields
 * are volatile because the callback may run on another thread. done is written after data or
 * error, so a reader that sees done also sees the value. post builds a form from alternating names
 * and values, sends it with HttpPostAsync, and parses the reply.
 */
package com.zalritix.istouch.client.screenmoving.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Test helper: collects one request's reply and waits (up to 10 s) for work on other threads. */
public class Replies implements HttpGetAsyncCallback {
    public volatile String data;
    public volatile Exception error;
    private volatile boolean done;

    @Override
    public void onData(String data) {
        this.data = data;
        done = true;
    }

    @Override
    public void onError(Exception e) {
        error = e;
        done = true;
    }

    /** The reply as JSON, after waiting for it. */
    public JSONObject json() throws Exception {
        await(() -> done);
        return new JSONObject(data);
    }

    public Replies await() {
        await(() -> done);
        return this;
    }

    /** Posts the form (name, value, ...) to the user centre's path and waits for its JSON reply. */
    public static JSONObject post(String path, String... pairs) throws Exception {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // Arguments are read two at a time; an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException. For example, ("uid", "5") gives the single pair uid=5.
        for (int i = 0; i < pairs.length; i += 2) {
            param.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        Replies reply = new Replies();
        new HttpPostAsync().start(reply, ConstantValues.USER_CENTER + path, param);
        return reply.json();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Each round advances the main looper's clock by 50 ms and sleeps 50 ms of real time, so
        // both looper tasks and worker threads make progress; the condition is checked again after
        // the deadline so the assertion reports the final state.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
