/*
 * Reuses the PurchaseResponse fields as a deserialization target and adds only a constructor.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Keys the parent does not map are ignored rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketPurchaseResponse extends PurchaseResponse {

    public SocketPurchaseResponse() {
        super();
    }
}
