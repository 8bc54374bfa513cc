/*
 * Holds one product entry from a product list reply, filled by Jackson through the annotated
 * setters and read through getters. The JSON id is exposed as getServerProductId. transactionId is
 * kept out of JSON binding and must be set by calling code. equals and hashCode cover the same
 * fields, so instances behave consistently as keys in hash-based collections.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.PaymentMethod;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Unknown JSON keys are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductListElementGetResponse implements Serializable {

    private int id;
    private boolean featured;
    private String name;
    private String caption;
    private String transactionId;
    private String description;
    private String price;
    private int credits;
    private PaymentMethod payments;

    private String decoFileName;

    /**
     * Public and mutable, starting at DEFAULT. The constants below are its named values, and the
     * field takes part in equals and hashCode.
     */
    public int decoTime = DEFAULT;
    public static final int DEFAULT = 0;
    public static final int XMAS = 1;
    public static final int NEW_YEARS_EVE = 2;

    /**
     * Only an object of exactly this class can be equal, so a subclass instance never matches.
     * caption is not compared, so two entries that differ only in caption are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductListElementGetResponse that = (ProductListElementGetResponse) o;
        return id == that.id &&
                featured == that.featured &&
                credits == that.credits &&
                decoTime == that.decoTime &&
                Objects.equals(name, that.name) &&
                Objects.equals(transactionId, that.transactionId) &&
                Objects.equals(description, that.description) &&
                Objects.equals(price, that.price) &&
                Objects.equals(payments, that.payments) &&
                Objects.equals(decoFileName, that.decoFileName);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, caption excluded, so equal objects always
        // get equal hashes.
        return Objects.hash(id, name, transactionId, description, featured, price, credits, payments, decoTime, decoFileName);
    }

    //getters
    public int getCredits() {
        return credits;
    }

    public String getCaption() {
        return caption;
    }

    public String getDecoFileName() {
        return decoFileName;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public PaymentMethod getPaymentMethods() {
        return payments;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the value bound from the JSON key id.
     */
    public int getServerProductId() {
        return id;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isFeatured() {
        return featured;
    }

    //setters
    @JsonProperty("credits")
    public void setCredits(int credits) {
        this.credits = credits;
    }

    public void setDecoFileName(String decoFileName) {
        this.decoFileName = decoFileName;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("featured")
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("payments")
    public void setPayments(PaymentMethod payments) {
        this.payments = payments;
    }

    @JsonProperty("price")
    public void setPrice(String price) {
        this.price = price;
    }

    @JsonProperty("id")
    public void setServerProductId(int id) {
        this.id = id;
    }

    @JsonIgnore
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
