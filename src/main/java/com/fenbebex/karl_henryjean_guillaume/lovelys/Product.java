package com.fenbebex.karl_henryjean_guillaume.lovelys;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A product in the cart with the choices the customer picked for it.
 */
public class Product {
    public String name;
    public Bitmap img;
    public double price;
    public ArrayList<Choice> choices = new ArrayList<>();

    public Product(String name, double price)
    {
        this.name = name;
        this.price = price;
    }

    /**
     * The base price plus every chosen choice's price.
     */
    public String getPrice()
    {
        double total = price;
        for (Choice choice : choices) {
            total += Double.parseDouble(choice.price);
        }
        return String.valueOf(total);
    }

    public boolean isNoOptions()
    {
        return choices.isEmpty();
    }

    /**
     * The chosen choices' names, separated by commas.
     */
    public String getOptionChoiceText()
    {
        ArrayList<String> names = new ArrayList<>();
        for (Choice choice : choices) {
            names.add(choice.name);
        }
        return String.join(", ", names);
    }
}
