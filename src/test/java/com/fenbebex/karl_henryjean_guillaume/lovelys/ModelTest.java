/*
 * Plain JUnit tests, with no Robolectric, for Customer's login check and for the Cart and Product
 * money arithmetic.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModelTest {

    @Test
    public void customerIsLoggedInOnlyWithBothNames() {
        Customer customer = new Customer();
        assertFalse(customer.isLoggin());
        customer.fname = "Ana";
        assertFalse(customer.isLoggin());
        customer.lname = "Silva";
        assertTrue(customer.isLoggin());
    }

    @Test
    public void cartTotalsCountChoicesTaxServiceFeeAndDelivery() {
        Cart cart = new Cart();
        Product burger = new Product("Burger", 8.0);
        burger.choices.add(new Choice("Cheese", "2.00"));
        burger.choices.add(new Choice("Onion", "0"));
        cart.products.add(burger);
        cart.products.add(new Product("Fries", 3.0));

        // getPrice is String.valueOf of a double: 8.0 + 2.00 + 0 gives "10.0", one decimal, unlike
        // the cart's two-decimal strings.
        assertEquals("10.0", burger.getPrice());
        assertEquals("Cheese, Onion", burger.getOptionChoiceText());
        assertEquals("13.00", cart.getSubtotalString());
        // 13 * 0.07 = 0.91.
        assertEquals("0.91", cart.getTaxString());
        assertEquals("$1.00", cart.getServiceFeeString());
        assertEquals("14.91", cart.getTotalString());

        cart.deliveryFee = 9.0;
        // 14.91 + 9.0 delivery fee = 23.91.
        assertEquals(23.91, cart.getTotal(), 0.001);
        cart.deliveryFee = 0;
        cart.deliveryArea = new DeliveryArea("Downtown", 4.5);
        // With the fee back at 0, only the area counts: 14.91 + 4.5 = 19.41.
        assertEquals("19.41", cart.getTotalString());
    }
}
