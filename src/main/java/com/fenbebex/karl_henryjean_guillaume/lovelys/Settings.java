package com.fenbebex.karl_henryjean_guillaume.lovelys;

/**
 * The restaurant's configuration. Colours are strings that Color.parseColor accepts; lat and longi
 * are the restaurant's location, the fixed point delivery distances are measured from.
 */
public class Settings {
    public static String restoTitle = "Sample Kitchen";
    public static String address = "100 Main Street";
    public static double lat = 25.941521;
    public static double longi = -80.214442;
    public static String dominantColor = "#2E7D32";
    public static String textColor = "#FFFFFF";

    public static boolean deliveryEnabled = true;
    public static boolean deliveryMinimum = true;
    public static double deliveryMinimumAmount = 15.0;

    public static double taxRate = 0.07;
    public static double serviceFee = 1.0;

    // Where the order server and the directions service are reached.
    public static String orderServer = "https://orders.example";
    public static String directionsUrl = "https://maps.googleapis.com/maps/api/directions/json";
}
