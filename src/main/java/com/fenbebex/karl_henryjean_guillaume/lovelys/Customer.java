/*
 * Holds a customer's store and customer ids, contact details and names; the constructor sets every
 * field except email to an empty string.
 */
package com.fenbebex.karl_henryjean_guillaume.lovelys;

public class Customer {
    public String storeId;
    public String customerId;
    public String address;
    public String tel;
    public String email;
    public String lname;
    public String fname;

    public Customer()
    {
        storeId = "";
        customerId = "";
        address = "";
        tel = "";
        lname = "";
        fname = "";
    }

    /**
     * True only when both first and last name are non-empty.
     */
    public boolean isLoggin()
    {
        return !fname.equalsIgnoreCase("") && !lname.equalsIgnoreCase("");
    }


}
