/*
 * Stand-in for the in-app billing helper package com.android.billing.util (never published; no
 * registry serves it): a product as a store lists it. The billing stand-in has no store, so it
 * lists only the product ids asked for, with the id as title and no price.
 */
package com.android.billing.util;

public class SkuDetails {
    private final String _sku;
    private final String _title;
    private final String _description;
    private final double _price;
    private final String _priceString;

    public SkuDetails(String sku, String title, String description, double price, String priceString) {
        _sku = sku;
        _title = title;
        _description = description;
        _price = price;
        _priceString = priceString;
    }

    public String getSku() {
        return _sku;
    }

    public String getTitle() {
        return _title;
    }

    public String getDescription() {
        return _description;
    }

    public double getPrice() {
        return _price;
    }

    public String getPriceString() {
        return _priceString;
    }
}
