/*
 * Jackson target for a payment URL; the getURL and setURL pair maps to the JSON key url, and the
 * field stays null when that key is missing.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * The payment URL of a payment method.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OtherPaymentMethodsResponse extends ResponseBase {
    private String url;

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }
}
