/*
 * Drives TrackerActivity against a fresh OrderServer in each test, changing the server's order
 * records between polls and checking the status text the screen shows. Each test starts the screen
 * through track, then waits with AsyncWait or moves the main looper forward with nextPoll so the
 * next status check runs. Other cases cover the missing-order dialog, delivery versus pickup,
 * emptying the cart on logout and back, and removing the polling callback on destroy.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackerActivityTest {
    OrderServer orders;

    @Before
    public void setUp() throws Exception {
        // Settings.orderServer is static, so each test points it at its own new server before
        // building the activity, and no order records carry over.
        orders = new OrderServer();
        Settings.orderServer = orders.url();
    }

    @After
    public void tearDown() {
        orders.stop();
    }

    /**
     * setup() runs the activity through create, start and resume. A null order number still puts
     * the extra, holding null, which the no-order test relies on.
     */
    private static TrackerActivity track(String orderNumber) {
        Intent intent = new Intent().putExtra("orderNumber", orderNumber);
        return Robolectric.buildActivity(TrackerActivity.class, intent).setup().get();
    }

    private static String status(TrackerActivity activity) {
        return activity.statusText.getText().toString();
    }

    private static void nextPoll() {
        // Moving the main looper's clock forward 5 seconds runs the tasks due in that window, such
        // as a scheduled status check, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void followsAnOrderFromPendingToReady() throws Exception {
        orders.setOrder("1001", "pending", false);
        TrackerActivity activity = track("1001");
        // The order number is saved under orderId in the ck305 preferences as soon as the screen
        // starts.
        assertEquals("1001", activity.getSharedPreferences("ck305", Context.MODE_PRIVATE).getString("orderId", ""));
        AsyncWait.until(() -> status(activity).equals("Order successfully placed. Waiting to be processed..."));

        orders.setOrder("1001", "complete", false);
        orders.setReadyIn("1001", "2026-12-18 14:30:00");
        nextPoll();
        // The first poll after completion sets pickupTime and the accepted text. One more poll is
        // awaited before the exact wording is checked, with the 14:30:00 ready time shown as 02:30
        // PM.
        AsyncWait.until(() -> status(activity).startsWith("Your order has been accepted") && !activity.pickupTime.equals(""));
        nextPoll();
        AsyncWait.until(() -> status(activity).equals(
                "Your order has been accepted and will be ready for pickup at: \n\n02:30 PM\n\nat " + Settings.restoTitle));

        // With the ready flag set, resto_order_ready_get.php answers 1 instead of 0.
        orders.setReady("1001");
        nextPoll();
        AsyncWait.until(() -> status(activity).startsWith("Your order is ready for pickup at:"));
        activity.addressButton.performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void noOrderDialogClosesTheScreen() {
        TrackerActivity activity = track(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Orders", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // A zero next task time means nothing is left scheduled on the main looper, so no status
        // check is queued after the dialog closes.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void deliveryOrderIsOutForDeliveryWithoutTheAddressButton() throws Exception {
        // A delivery flag of 1 together with the ready flag gives the delivery text and hides the
        // address button.
        orders.setOrder("1002", "complete", true);
        orders.setReady("1002");
        ((MyApplication) RuntimeEnvironment.getApplication()).theCart.deliveryAddress = "12 Near Street";
        TrackerActivity activity = track("1002");
        AsyncWait.until(() -> status(activity).startsWith("Your order is out for delivery."));
        assertEquals(View.INVISIBLE, activity.addressButton.getVisibility());

        // After the cart was emptied, the server's delivery flag still decides.
        orders.setOrder("1004", "complete", true);
        orders.setReady("1004");
        ((MyApplication) RuntimeEnvironment.getApplication()).theCart = new Cart();
        TrackerActivity emptiedCart = track("1004");
        AsyncWait.until(() -> status(emptiedCart).startsWith("Your order is out for delivery."));
    }

    @Test
    public void pickupOrderWithAnEmptyAddressFieldIsReadyForPickup() throws Exception {
        orders.setOrder("1005", "complete", false);
        orders.setReady("1005");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A new EditText's text is empty, so the cart holds an empty address while the server says
        // pickup, and the screen must still treat the order as pickup.
        app.theCart.deliveryAddress = new EditText(app).getText().toString();
        TrackerActivity activity = track("1005");
        AsyncWait.until(() -> status(activity).startsWith("Your order is ready for pickup at:"));
        assertEquals(View.VISIBLE, activity.addressButton.getVisibility());
    }

    @Test
    public void logoutAndBackEmptyTheCartAndReturnToMain() {
        orders.setOrder("1003", "pending", false);
        TrackerActivity activity = track("1003");
        MyApplication app = (MyApplication) activity.getApplication();

        app.theCart.products.add(new Product("Burger", 8.0));
        // The PopupMenu only supplies a real Menu for onCreateOptionsMenu to fill, so the logout
        // item can be found by id and selected directly.
        PopupMenu popup = new PopupMenu(activity, activity.statusText);
        activity.onCreateOptionsMenu(popup.getMenu());
        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.action_loggout));
        assertTrue(app.theCart.products.isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        app.theCart.products.add(new Product("Fries", 3.0));
        activity.onBackPressed();
        assertTrue(app.theCart.products.isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pollingStopsWhenTheScreenIsDestroyed() {
        orders.setOrder("1006", "pending", false);
        ActivityController<TrackerActivity> controller =
                Robolectric.buildActivity(TrackerActivity.class, new Intent().putExtra("orderNumber", "1006")).setup();
        TrackerActivity activity = controller.get();
        // After setup, myRunnable is pending on the handler, and destroying the screen must remove
        // it so polling stops.
        assertTrue(activity.handler.hasCallbacks(activity.myRunnable));
        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.myRunnable));
    }
}
