/*
 * Envelope that pairs the common fields of GenericResponseBase with the configuration object
 * parsed from its payload.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wraps the configuration that the server delivers under "payload".
 */
public class ConfigResponseContainer extends GenericResponseBase {

    private ConfigResponse configResponse;

    public ConfigResponse getConfigResponse() {
        return configResponse;
    }

    /**
     * If the "payload" key is missing, the configuration stays null.
     */
    @JsonProperty("payload")
    public void setConfigResponse(ConfigResponse configResponse) {
        this.configResponse = configResponse;
    }
}
