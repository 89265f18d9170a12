/*
 * Drives DeliveryAddressActivity with a shadowed Geocoder and a local directions server. Two
 * addresses sit due north of the restaurant, at 6 and 12 great-circle miles. Each test types an
 * address, presses the update button, waits with AsyncWait for the result, then checks the fee
 * text, the continue button, alert messages, the cart and the payment screen.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shadow replaces Geocoder's lookup for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeliveryAddressActivityTest.HostGeocoder.class)
public class DeliveryAddressActivityTest {

    /** The phone's geocoding service: finds the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so the shadow instance Robolectric creates sees what the test registered; it is
         * cleared in setUp so that addresses do not carry over between tests.
         */
        static final Map<String, Address> known = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (known.containsKey(name)) {
                found.add(known.get(name));
            }
            return found;
        }
    }

    // Degrees of latitude that make 6 great-circle miles.
    static final double SIX_MILES = Math.toDegrees(6 / DirectionsServer.EARTH_RADIUS_MILES);

    DirectionsServer directions;
    DeliveryAddressActivity activity;

    @Before
    public void setUp() throws Exception {
        directions = new DirectionsServer();
        // The real service's path is appended so that the request reaches the local server.
        Settings.directionsUrl = directions.url() + "/maps/api/directions/json";
        HostGeocoder.known.clear();
        // Adding SIX_MILES of latitude at the restaurant's longitude puts the address 6 miles
        // north along a meridian.
        addAddress("12 Near Street", Settings.lat + SIX_MILES);
        addAddress("90 Far Road", Settings.lat + 2 * SIX_MILES);
        // Built after the addresses are registered.
        activity = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        directions.stop();
    }

    private static void addAddress(String name, double latitude) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(Settings.longi);
        HostGeocoder.known.put(name, address);
    }

    private void update(String address) {
        activity.deliveryAddressEditText.setText(address);
        activity.updateDeliveryFeeButton.performClick();
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" when no dialog was shown, so a contains check keeps polling instead of
        // throwing.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void feeFromAddressGoesOnTheCartAndOpensPayment() throws Exception {
        update("12 Near Street");
        // 6 miles is expected to give the fee text "$9.0".
        AsyncWait.until(() -> activity.deliveryFeeText.getText().toString().equals("$9.0"));
        assertTrue(activity.continueButton.isEnabled());

        activity.continueButton.performClick();
        Cart cart = ((MyApplication) activity.getApplication()).theCart;
        assertEquals(9.0, cart.deliveryFee, 0);
        assertEquals("12 Near Street", cart.deliveryAddress);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
        // The cart holds no products, so the total is 0 + 0 tax + 1.00 service fee + 9.00 delivery
        // = $10.00.
        assertEquals("Amount due: $10.00", ((TextView) payment.findViewById(R.id.amountDueText)).getText().toString());
    }

    @Test
    public void unknownAddressTooFarAndEditAfterAFee() throws Exception {
        update("1 Nowhere Lane");
        // An address the geocoder cannot find shows the message right away, with no wait.
        assertEquals("We could not find your address. Please try again.", latestMessage());

        update("90 Far Road");
        // 12 miles is too far; the expected text uses a typographic apostrophe, so the check must
        // match that character.
        AsyncWait.until(() -> latestMessage().contains("don’t Go that Far"));
        assertFalse(activity.continueButton.isEnabled());

        update("12 Near Street");
        AsyncWait.until(() -> activity.continueButton.isEnabled());
        // Editing the address after a fee resets the fee to "0.00" and disables continue, so a fee
        // is never kept for a different address.
        activity.deliveryAddressEditText.setText("12 Near Street, Apt 2");
        assertFalse(activity.continueButton.isEnabled());
        assertEquals("0.00", activity.deliveryFeeText.getText().toString());
    }

    @Test
    public void feeRuleEdges() {
        // Calls the fee method directly with mile strings and no network: 5 at 1.5, 13.1 at 10.1
        // and -1 just past that, at 10.2.
        assertEquals(5, activity.calculateDeliveryFeeFromMiles("1.5"), 0);
        assertEquals(13.1, activity.calculateDeliveryFeeFromMiles("10.1"), 0.0001);
        assertEquals(-1, activity.calculateDeliveryFeeFromMiles("10.2"), 0);
    }
}
