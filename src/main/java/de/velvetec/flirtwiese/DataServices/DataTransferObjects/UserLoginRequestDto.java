/*
 * Serializable holder for the user identification and password of a login request. Jackson maps
 * the user identification to the JSON property "user" and the password to "password" through the
 * annotated getters and setters.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Any JSON properties other than these two are ignored on deserialization rather than causing an
 * error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLoginRequestDto implements Serializable {

    private String userIdentification, password;

    @JsonProperty("user")
    public String getUserIdentification() {
        return this.userIdentification;
    }

    @JsonProperty("password")
    public String getPassword() {
        return this.password;
    }

    @JsonProperty("user")
    public void setUserIdentification(final String userIdentification) {
        this.userIdentification = userIdentification;
    }

    @JsonProperty("password")
    public void setPassword(final String password) {
        this.password = password;
    }

}
