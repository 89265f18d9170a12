/*
 * Test helper that polls a condition, running queued main-looper work between checks so that
 * results posted from worker threads reach the views. The condition is checked first, so a
 * condition that is already true returns without idling.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until an AsyncTask's result shows, or fails after 10 s. */
class AsyncWait {
    static void until(BooleanSupplier shown) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the screen to update");
            }
            // Idling runs queued main-thread tasks such as onPostExecute; the sleep gives worker
            // threads time to finish their network calls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
