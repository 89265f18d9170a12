package com.fenbebex.karl_henryjean_guillaume.lovelys;

import java.util.ArrayList;

/**
 * The products being ordered and how they reach the customer: a delivery address with its fee, or
 * a delivery area. The strings carry two decimals and no "$", except the service fee's.
 */
public class Cart {
    public ArrayList<Product> products = new ArrayList<>();
    public String deliveryAddress = "";
    public double deliveryFee = 0.0;
    public DeliveryArea deliveryArea;

    double getSubtotal()
    {
        double subtotal = 0;
        for (Product product : products) {
            subtotal += Double.parseDouble(product.getPrice());
        }
        return subtotal;
    }

    double getTax()
    {
        return getSubtotal() * Settings.taxRate;
    }

    /**
     * Subtotal, tax and service fee, plus the delivery fee or the chosen area's fee.
     */
    public double getTotal()
    {
        double total = getSubtotal() + getTax() + Settings.serviceFee + deliveryFee;
        if (deliveryArea != null) {
            total += deliveryArea.price;
        }
        return total;
    }

    public String getSubtotalString()
    {
        return String.format("%.2f", getSubtotal());
    }

    public String getTaxString()
    {
        return String.format("%.2f", getTax());
    }

    public String getTotalString()
    {
        return String.format("%.2f", getTotal());
    }

    public String getServiceFeeString()
    {
        return "$" + String.format("%.2f", Settings.serviceFee);
    }
}
