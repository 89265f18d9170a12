/*
 * Exercises CustomListAdapter3, the checkout list, against the shared application cart holding a
 * Burger with a 2.00 Cheese choice and plain 3.0 Fries. adapter() rebuilds the adapter from the
 * cart's current total strings. Tests read rows by position: the products first, then a totals
 * row, a delivery slider row and a continue row. Settings fields are static and shared, so those a
 * test changes are reset in @After.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckoutListTest {
    Activity activity;
    Cart cart;
    ListView list;
    /**
     * Set by the continue callback passed to the adapter.
     */
    boolean continued;

    @Before
    public void setUp() {
        // A bare Activity is enough; the cast below relies on the app's application class being
        // MyApplication.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cart = ((MyApplication) activity.getApplication()).theCart;
        Product burger = new Product("Burger", 8.0);
        burger.choices.add(new Choice("Cheese", "2.00"));
        cart.products.add(burger);
        cart.products.add(new Product("Fries", 3.0));
        list = new ListView(activity);
        activity.setContentView(list);
    }

    @After
    public void restoreSettings() {
        // Puts back the static values that deliveryIsBlockedUnderTheMinimumOrWhenDisabled changes,
        // so other tests see the defaults.
        Settings.deliveryEnabled = true;
        Settings.deliveryMinimumAmount = 15.0;
    }

    /**
     * Builds a new adapter on each call, so the total strings and Settings are read fresh after a
     * test changes them.
     */
    private CustomListAdapter3 adapter() {
        ArrayList<Total> totals = new ArrayList<>();
        totals.add(new Total("Subtotal", cart.getSubtotalString()));
        totals.add(new Total("Tax", cart.getTaxString()));
        totals.add(new Total("Total", cart.getTotalString()));
        // The lambda is the continue button's click handler.
        CustomListAdapter3 adapter = new CustomListAdapter3(activity, cart.products, totals, v -> continued = true);
        list.setAdapter(adapter);
        return adapter;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsItemsTotalsAndContinue() {
        CustomListAdapter3 adapter = adapter();
        // 5 = 2 products + totals row + slider row + continue row.
        assertEquals(5, adapter.getCount());

        View burger = adapter.getView(0, null, list);
        assertEquals("Burger", text(burger, R.id.checkout_item_name));
        // 8.0 base plus the 2.00 Cheese choice gives $10.00.
        assertEquals("$10.00", text(burger, R.id.checkout_item_price));
        assertEquals("Cheese", text(burger, R.id.checkout_user_options));
        // Fries has no choices, so its options line is hidden.
        assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.checkout_user_options).getVisibility());

        View totals = adapter.getView(2, null, list);
        // Subtotal 10 + 3 = 13, tax 13 * 0.07 = 0.91, total 13 + 0.91 + 1.00 service fee = 14.91;
        // the delivery fee is 0 and no area is set.
        assertEquals("$13.00", text(totals, R.id.subtotalText));
        assertEquals("$0.91", text(totals, R.id.taxText));
        assertEquals("$14.91", text(totals, R.id.totalText));
        assertEquals("$1.00", text(totals, R.id.serviceFee));

        adapter.getView(4, null, list).findViewById(R.id.addToOrder).performClick();
        assertTrue(continued);
    }

    @Test
    public void deliveryIsBlockedUnderTheMinimumOrWhenDisabled() {
        View slider = adapter().getView(3, null, list);
        // Subtotal 13 is under the 15.0 minimum, so the label shows it in default double form and
        // a click leaves the bar at 0.
        assertEquals("Min $15.0 for delivery", text(slider, R.id.textView9));
        slider.findViewById(R.id.textView9).performClick();
        assertEquals(0, ((SeekBar) slider.findViewById(R.id.seekBar2)).getProgress());

        // With a minimum of 10, which the subtotal of 13 meets, the label reads "Delivery" and a
        // click moves the bar to 100.
        Settings.deliveryMinimumAmount = 10.0;
        slider = adapter().getView(3, null, list);
        assertEquals("Delivery", text(slider, R.id.textView9));
        slider.findViewById(R.id.textView9).performClick();
        assertEquals(100, ((SeekBar) slider.findViewById(R.id.seekBar2)).getProgress());

        // Disabling delivery blocks it even though the minimum is met.
        Settings.deliveryEnabled = false;
        slider = adapter().getView(3, null, list);
        assertEquals("Delivery (Not Available)", text(slider, R.id.textView9));
        slider.findViewById(R.id.textView9).performClick();
        assertEquals(0, ((SeekBar) slider.findViewById(R.id.seekBar2)).getProgress());
    }

    @Test
    public void deletingUpdatesTotalsAndTheLastDeleteClosesTheScreen() {
        CustomListAdapter3 adapter = adapter();
        // Deleting Burger leaves Fries, so the totals row moves to position 1 with subtotal $3.00.
        adapter.getView(0, null, list).findViewById(R.id.deleteItem).performClick();
        assertEquals(1, cart.products.size());
        assertEquals("$3.00", text(adapter.getView(1, null, list), R.id.subtotalText));
        assertFalse(activity.isFinishing());

        // Deleting the last product finishes the activity.
        adapter.getView(0, null, list).findViewById(R.id.deleteItem).performClick();
        assertTrue(activity.isFinishing());
    }
}
