/*
 * Pairs a delivery area's name with its fee, as read from the server.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

public class DeliveryArea {
    public String areaName;
    public double price;

    public DeliveryArea(String areaName, double price)
    {
        this.areaName = areaName;
        this.price = price;
    }
}
