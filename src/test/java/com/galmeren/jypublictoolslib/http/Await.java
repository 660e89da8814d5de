package com.galmeren.jypublictoolslib.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' wait for the network: HttpRequestUtil's callbacks run on the main looper, so it runs that looper (and its clock). */
public final class Await {

    /** Runs the main looper until done holds; fails the test after 5 s. */
    public static void until(BooleanSupplier done) {
        // The deadline is in wall-clock time; each round advances the looper clock by 100 ms and
        // sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            run(100);
        }
        // Checked once more so that a timeout fails the test with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper for millis of its clock, then gives the network a moment in real time. */
    public static void run(long millis) {
        // Works in 100 ms steps: run(250) runs three steps, 300 ms in all, and any millis at or
        // below 100 runs one step.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        try {
            // The real pause lets network threads post their answers, which the next idle then
            // runs.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
