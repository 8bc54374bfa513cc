/*
 * Request body whose two values are written by Jackson through the annotated getters, not through
 * the fields.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Push token of this device. The type is fixed: this app only registers Android (GCM) tokens.
 */
public class RegisterDeviceRequestDto {

    /**
     * getType returns this for every instance, so the JSON always carries 1 as "type".
     */
    private static final int DEVICE_TYPE_ANDROID = 1;

    private String _token;

    @JsonProperty("type")
    public int getType() {
        return DEVICE_TYPE_ANDROID;
    }

    @JsonProperty("token")
    public String getToken() {
        return _token;
    }

    public void setToken(String token) {
        this._token = token;
    }
}
