/*
 * Settings are pointed at the local servers and sample records are seeded before the activity is
 * built, because screens read them as they start. Every screen is launched with an "orderNumber"
 * extra of "1001", matching the seeded order. The main looper is then idled for a fixed time, and
 * the decor view is drawn into a bitmap and walked for its texts. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app on Robolectric, its host here, with the stub servers on this machine.
 * It opens MainActivity, or the activity named by -Dactivity, saves target/screen.png and prints
 * the texts on screen. Run: mvn -B -ntp test -Dtest=Launch [-Dactivity=TrackerActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        OrderServer orders = new OrderServer();
        DirectionsServer directions = new DirectionsServer();
        Settings.orderServer = orders.url();
        Settings.directionsUrl = directions.url() + "/maps/api/directions/json";
        // Sample records for the screens that read the order server.
        orders.addArea("1", "Downtown", 3.0);
        orders.addArea("1", "Uptown", 5.0);
        // Seeds order "1001", the number passed in the Intent extra below.
        orders.setOrder("1001", "pending", false);

        // A simple class name is resolved in this package, e.g. -Dactivity=TrackerActivity; an
        // unknown name throws ClassNotFoundException.
        String name = getClass().getPackage().getName() + "." + System.getProperty("activity", "MainActivity");
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent().putExtra("orderNumber", "1001");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // 50 rounds of idling plus a 20 ms sleep give background loads about one second to post
        // their results; the loop waits on no condition.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, normally the Maven project root.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png of " + name + "; texts on screen:");
        printTexts(root);
        orders.stop();
        directions.stop();
    }

    /**
     * Walks the tree depth-first in child order, printing only shown, non-empty TextViews; buttons
     * are TextViews, so their labels print too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
