/*
 * Checks that DeliveryAreaActivity loads areas from the local order server into its grid, and that
 * picking one stores it in the cart and opens payment. A second test checks that an unreachable
 * server leaves the progress dialog closed and the grid without an adapter.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAreaActivityTest {

    @Test
    public void areasFromTheServerArePickedIntoTheCart() throws Exception {
        OrderServer orders = new OrderServer();
        // Set before the activity is built, since the activity loads its areas at startup.
        Settings.orderServer = orders.url();
        orders.addArea("1", "Downtown", 3.0);
        orders.addArea("1", "Uptown", 5.5);
        // Only the two areas under restaurant id "1", the app's restoId, are expected in the grid.
        orders.addArea("2", "Elsewhere", 9.0);

        DeliveryAreaActivity activity = Robolectric.buildActivity(DeliveryAreaActivity.class).setup().get();
        AsyncWait.until(() -> activity.gridView.getAdapter() != null);
        assertEquals(2, activity.gridView.getAdapter().getCount());
        TextView uptown = activity.gridView.getAdapter().getView(1, null, activity.gridView).findViewById(R.id.areaButton);
        assertEquals("Uptown\n$5.50", uptown.getText().toString());

        // Clicks position 1, Uptown.
        activity.gridView.performItemClick(null, 1, 1);
        assertEquals("Uptown", ((MyApplication) activity.getApplication()).theCart.deliveryArea.areaName);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
        // The cart holds no products, so the total is 0 + 0 tax + 1.00 service fee + 5.50 area fee
        // = $6.50.
        assertEquals("Amount due: $6.50", ((TextView) payment.findViewById(R.id.amountDueText)).getText().toString());
        orders.stop();
    }

    @Test
    public void unreachableServerClosesTheDialogAndLeavesTheGridEmpty() throws Exception {
        OrderServer orders = new OrderServer();
        Settings.orderServer = orders.url();
        // Stopping the server before the activity starts makes its request fail.
        orders.stop();

        DeliveryAreaActivity activity = Robolectric.buildActivity(DeliveryAreaActivity.class).setup().get();
        // Waits for the progress dialog to close; on failure the adapter is never set.
        AsyncWait.until(() -> !activity.pd.isShowing());
        assertNull(activity.gridView.getAdapter());
    }
}
