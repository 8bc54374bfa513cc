/*
 * Serializable set of payment options for one product: a flag per provider, all false in a new
 * object, plus the store's package id. The setters fill the flags one by one, and the getters
 * report which providers are enabled.
 */
package com.example.myapp.DataServices.DataModel;

import java.io.Serializable;

/**
 * The payment methods offered for a product: one flag per provider, and the store's package id.
 */
public class PaymentMethod implements Serializable {
    /**
     * Written by setPackageId rather than a setter named after the field; it stays null until that
     * is called.
     */
    private String googlePackageId;
    private boolean samsung;
    private boolean huawei;
    /**
     * Getters use the is_ prefix with underscores while setters use camel case, as in is_paypal
     * and setPayPal, so the two sides share no common name.
     */
    private boolean paypal;
    private boolean paysafecard;
    /**
     * Set through setSofort; the getter keeps the longer name is_sofortueberweisung.
     */
    private boolean sofortueberweisung;
    private boolean call2pay;
    private boolean creditcard;
    private boolean handypay;
    private boolean prepay;
    private boolean welcome_voucher;

    public String getGooglePackageId() {
        return googlePackageId;
    }

    public void setPackageId(String packageId) {
        this.googlePackageId = packageId;
    }

    public void setSamsung(boolean samsung) {
        this.samsung = samsung;
    }

    public void setHuawei(boolean huawei) {
        this.huawei = huawei;
    }

    public boolean is_paypal() {
        return paypal;
    }

    public void setPayPal(boolean paypal) {
        this.paypal = paypal;
    }

    public boolean is_paysafecard() {
        return paysafecard;
    }

    public void setPaysafecard(boolean paysafecard) {
        this.paysafecard = paysafecard;
    }

    public boolean is_sofortueberweisung() {
        return sofortueberweisung;
    }

    public void setSofort(boolean sofort) {
        this.sofortueberweisung = sofort;
    }

    public boolean is_call2pay() {
        return call2pay;
    }

    public void setCall2Pay(boolean call2pay) {
        this.call2pay = call2pay;
    }

    public boolean is_creditcard() {
        return creditcard;
    }

    public void setCreditCard(boolean creditcard) {
        this.creditcard = creditcard;
    }

    public boolean is_handypay() {
        return handypay;
    }

    public void setHandyPay(boolean handypay) {
        this.handypay = handypay;
    }

    public boolean is_prepay() {
        return prepay;
    }

    public void setPrepay(boolean prepay) {
        this.prepay = prepay;
    }

    /** Whether the product is the welcome voucher. */
    public boolean is_welcome_voucher() {
        return welcome_voucher;
    }
}
