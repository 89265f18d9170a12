package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.app.Application;

/**
 * Holds the restaurant's identity and colours, the cart and the customer for every screen.
 */
public class MyApplication extends Application {
    public String restoId = "1";
    public String restoName = Settings.restoTitle;
    public String dominantColor = Settings.dominantColor;
    public String textColor = Settings.textColor;
    public Cart theCart = new Cart();
    public Customer theCustomer = new Customer();
}
