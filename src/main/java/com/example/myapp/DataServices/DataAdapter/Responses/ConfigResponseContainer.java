/*
 * Wraps a ConfigResponse delivered under the JSON key payload and leaves the surrounding fields to
 * GenericResponseBase. The payload stays null until that key is read.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfigResponseContainer extends GenericResponseBase {

    private ConfigResponse configResponse;

    public ConfigResponse getConfigResponse() {
        return configResponse;
    }

    @JsonProperty("payload")
    public void setConfigResponse(ConfigResponse configResponse) {
        this.configResponse = configResponse;
    }
}
