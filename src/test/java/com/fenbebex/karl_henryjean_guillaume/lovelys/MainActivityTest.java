/*
 * Clicks each of MainActivity's four buttons and checks that the Intent Robolectric recorded names
 * the expected screen. For the share screen it also checks the "link" extra.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensEveryScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);

        // Parallel arrays: buttons[i] must open screens[i].
        int[] buttons = {R.id.deliveryAddressButton, R.id.deliveryAreaButton, R.id.shareAppButton, R.id.trackOrderButton};
        Class<?>[] screens = {DeliveryAddressActivity.class, DeliveryAreaActivity.class, ShareAppActivity.class, TrackerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Pops the oldest recorded start, so each click's Intent is read before the next
            // click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (screens[i] == ShareAppActivity.class) {
                // Stored as a Uri and read back as a Parcelable.
                Uri link = started.getParcelableExtra("link");
                assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), link.toString());
            }
        }
    }
}
