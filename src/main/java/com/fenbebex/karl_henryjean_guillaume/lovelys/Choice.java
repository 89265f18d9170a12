package com.fenbebex.karl_henryjean_guillaume.lovelys;

/**
 * One option a product can be ordered with. price is the extra cost as a number string, "0" when
 * free.
 */
public class Choice {
    public String name;
    public String price;

    public Choice(String name, String price)
    {
        this.name = name;
        this.price = price;
    }
}
