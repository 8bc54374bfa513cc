/*
 * Jackson target that keeps only countryCode from an IP lookup answer; every other key is ignored,
 * and countryCode stays null when the answer has none.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Location information of an IP address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpInfoResponse extends ResponseBase {
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
