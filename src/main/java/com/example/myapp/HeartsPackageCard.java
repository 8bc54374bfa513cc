/*
 * Value object for one shop entry: the nine display fields are fixed at construction, while the
 * server response and the catalog product are attached later through setters and may stay null.
 * Several getters are aliases (getPrice and getBasePrice, getHeartsAmount and getHeartsCount,
 * getProduct and getResponse). Only getLocalizedPrice depends on the attached catalog product.
 */
package com.example.myapp;

import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataModel.CatlopProduct;

/**
 * One hearts package as the shop shows it: product id, whether it is featured (special), caption
 * (extended info), name, description, price, number of hearts, Google package id and decoration
 * time; plus the server product or catalog product it was made from.
 */
public class HeartsPackageCard {

    private final int productId;
    private final boolean special;
    private final String extendedInfo;
    private final String name;
    private final String description;
    private final String price;
    private final int heartsCount;
    private final String googlePackageId;
    private final int decoTime;

    /**
     * Null until setResponse is called; read by both getProduct and getResponse.
     */
    private ProductListElementGetResponse response;
    /**
     * Null until setProduct is called; getLocalizedPrice returns null while it is unset.
     */
    private CatlopProduct catlopProduct;

    public HeartsPackageCard(int productId, boolean special, String extendedInfo, String name, String description,
                             String price, int heartsCount, String googlePackageId, int decoTime) {
        this.productId = productId;
        this.special = special;
        this.extendedInfo = extendedInfo;
        this.name = name;
        this.description = description;
        this.price = price;
        this.heartsCount = heartsCount;
        this.googlePackageId = googlePackageId;
        this.decoTime = decoTime;
    }

    /**
     * Stores the double as String.valueOf text with no rounding or currency, e.g. 4.99 becomes
     * "4.99" and 5.0 becomes "5.0".
     */
    public HeartsPackageCard(int productId, boolean special, String extendedInfo, String name, String description,
                             double price, int heartsCount, String googlePackageId, int decoTime) {
        this(productId, special, extendedInfo, name, description, String.valueOf(price), heartsCount, googlePackageId, decoTime);
    }

    public boolean isSpecial() {
        return special;
    }

    public String getExtendedInfo() {
        return extendedInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    /** The price in euro as the server gives it. */
    public String getBasePrice() {
        return price;
    }

    /** The store's price in the user's currency, when the catalog product has one. */
    public String getLocalizedPrice() {
        return catlopProduct != null ? catlopProduct.getGooglePriceFormattedString() : null;
    }

    /** The currency of the localized price; the card itself has none. */
    public String getCurrencyCode() {
        return null;
    }

    /**
     * Boxes the int count, so the result is never null.
     */
    public Integer getHeartsAmount() {
        return heartsCount;
    }

    public int getHeartsCount() {
        return heartsCount;
    }

    public ProductListElementGetResponse getProduct() {
        return response;
    }

    public ProductListElementGetResponse getResponse() {
        return response;
    }

    public void setResponse(ProductListElementGetResponse response) {
        this.response = response;
    }

    public CatlopProduct getCatlopProduct() {
        return catlopProduct;
    }

    /**
     * Sets the catalog product read by getCatlopProduct and getLocalizedPrice; getProduct reads
     * the server response instead.
     */
    public void setProduct(CatlopProduct product) {
        this.catlopProduct = product;
    }
}
