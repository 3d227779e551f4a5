/*
 * Robolectric tests that construct the two-letter class under test with the application, call it
 * with a text, a parameter string and a Recorder, and then check what reached the recorder: audio
 * chunks with progress calls, an error code, or nothing at all. The Recorder is written on the
 * worker thread while the test thread reads it, so it uses copy-on-write lists and volatile
 * fields. Most tests join the thread or poll with waitFor. The timeout test must also move the
 * main looper's clock forward, because Robolectric's paused looper does not advance on its own.
 */
package com.iflytek.msc.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SynthesisThreadTest {
    /** Records what the synthesis thread hands to its callback. */
    static class Recorder implements d {
        /**
         * Copy-on-write, so the test thread can iterate while the worker thread is still adding.
         */
        final List<byte[]> chunks = new CopyOnWriteArrayList<>();
        /**
         * Each entry is {percent, beginPos, endPos} from one progress call, kept in arrival order.
         */
        final List<int[]> calls = new CopyOnWriteArrayList<>();
        volatile boolean ended;
        volatile SpeechError error;

        /**
         * Any call here marks the end, with or without an error; a null error with ended set means
         * a normal finish.
         */
        @Override
        public void a(SpeechError e) {
            error = e;
            ended = true;
        }

        @Override
        public void a(ArrayList<byte[]> audio, int percent, int beginPos, int endPos) {
            chunks.addAll(audio);
            calls.add(new int[] {percent, beginPos, endPos});
        }
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(s);
        return b.toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 20 ms, about 10 s, and then returns quietly; if the condition
        // never held, the caller's assertions are what fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
    }

    @Test
    public void synthesizesTheTextIntoChunksUpToItsEnd() throws Exception {
        String text = "今天天气很好";
        Recorder cb = new Recorder();
        a thread = new a(RuntimeEnvironment.getApplication());
        thread.a(text, "timeout=20000", cb);
        thread.join(10000);

        assertTrue(cb.ended);
        assertNull(cb.error);
        // One chunk per character is expected: the six-character text gives six chunks.
        assertEquals(text.length(), cb.chunks.size());
        int bytes = 0;
        for (byte[] chunk : cb.chunks) bytes += chunk.length;
        assertEquals(a.c_3, bytes);
        // The progress ranges must cover the text without gaps: each begin equals the previous
        // end, starting at 0, and percent rises strictly until it ends at 100 with end at the text
        // length.
        int percent = -1, end = 0;
        for (int[] call : cb.calls) {
            assertTrue(call[0] > percent);
            assertEquals(end, call[1]);
            percent = call[0];
            end = call[2];
        }
        assertEquals(100, percent);
        assertEquals(text.length(), end);
    }

    @Test
    public void emptyOrNullTextReportsError13() {
        Recorder empty = new Recorder();
        new a(RuntimeEnvironment.getApplication()).a("", "", empty);
        assertEquals(13, empty.error.getErrorCode());
        Recorder none = new Recorder();
        new a(RuntimeEnvironment.getApplication()).a(null, "", none);
        assertEquals(13, none.error.getErrorCode());
    }

    @Test
    public void stopDuringSynthesisEndsWithoutErrorCallback() throws Exception {
        Recorder cb = new Recorder();
        a thread = new a(RuntimeEnvironment.getApplication());
        // 100 copies of a two-character string make 200 characters, long enough that the run is
        // still going when the first progress call arrives.
        thread.a(repeat("测试", 100), "", cb);
        waitFor(() -> !cb.calls.isEmpty());
        thread.a();
        thread.join(5000);

        assertFalse(thread.isAlive());
        assertFalse(cb.ended);
        // No progress call may report 100, so the run must not have finished.
        for (int[] call : cb.calls) assertTrue(call[0] < 100);
    }

    @Test
    public void timeoutWhileTheEngineIsBusyReachesTheCallback() throws Exception {
        Recorder busy = new Recorder();
        a first = new a(RuntimeEnvironment.getApplication());
        first.a(repeat("测试", 100), "", busy);
        waitFor(() -> !busy.calls.isEmpty());

        Recorder cb = new Recorder();
        a second = new a(RuntimeEnvironment.getApplication());
        // Started while the first instance is still producing calls; the test expects error code 2
        // and no audio from this one.
        second.a("你好", "timeout=1000", cb);
        for (int i = 0; i < 200 && !cb.ended; i++) {
            // Each pass moves the main looper's clock 1001 ms, just past the 1000 ms timeout given
            // above, for up to 200 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
            Thread.sleep(20);
        }
        // The first run is released only after the wait loop, so it stays busy for the whole of
        // the second run's wait.
        first.a();
        first.join(5000);
        second.join(5000);

        assertEquals(2, cb.error.getErrorCode());
        assertTrue(cb.chunks.isEmpty());
    }
}
