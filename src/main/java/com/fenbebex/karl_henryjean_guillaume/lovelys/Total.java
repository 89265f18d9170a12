/*
 * Holds a label and a price as two strings set together.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

public class Total {
    public String totalText;
    public String totalPrice;

    public Total(String text, String price){
        totalPrice = price;
        totalText = text;
    }
}
