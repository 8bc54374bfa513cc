/*
 * Immutable request holding a payment type and a product id, with the client name the same for
 * every instance.
 */
package com.example.myapp.DataServices.DataTransferObjects;

/**
 * Asks for the payment URL of a payment method (type) for a product; the client is the Android app
 * (the device type the program's requests send).
 */
public class OtherPaymentMethodsRequestDto {
    private final String type;
    private final int product;
    /**
     * Fixed rather than taken as a constructor argument, so every instance reports the same
     * client.
     */
    private final String client = "android";

    public OtherPaymentMethodsRequestDto(String type, int product) {
        this.type = type;
        this.product = product;
    }

    public String getType() {
        return type;
    }

    public int getProduct() {
        return product;
    }

    public String getClient() {
        return client;
    }
}
