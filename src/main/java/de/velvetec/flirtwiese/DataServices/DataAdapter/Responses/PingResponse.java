/*
 * Carries the ping reply: server_time, counter and profile are bound by Jackson through the
 * annotated setters, and server_time is parsed by CustomDateParser instead of Jackson's default
 * date handling. The api-key validity flag has no JsonProperty name, so it is set only by code or
 * by Jackson's default naming. toString chains the base class text with the three bound fields.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import de.velvetec.flirtwiese.DataServices.DataModel.Counter;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PingResponse extends ResponseBase {

    //region Fields
    private Date serverTime;
    private Counter counter;
    private UserProfile userProfile;
    /**
     * Starts false. setIsApiKeyValid is the only writer in this class.
     */
    private boolean _isApiKeyValid;
    //endregion

    //region Properties
    @JsonProperty("server_time")
    public Date getServerTime() {
        return serverTime;
    }

    @JsonProperty("server_time")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setServerTime(Date date) {
        this.serverTime = date;
    }

    @JsonProperty("counter")
    public Counter getCounter() {
        return counter;
    }

    @JsonProperty("counter")
    public void setCounter(Counter counter) {
        this.counter = counter;
    }

    @JsonProperty("profile")
    public UserProfile getUserProfile() {
        return userProfile;
    }

    @JsonProperty("profile")
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setIsApiKeyValid(boolean value) {
        _isApiKeyValid = value;
    }

    public boolean isApiKeyValid() {
        return _isApiKeyValid;
    }
    //endregion

    //region Methods
    @Override
    public String toString() {
        // ResponseBase does not override toString, so this is Object's class-name-and-hash text.
        String output = super.toString();

        // The result reads like "<class>@<hash>, {PingResponse(server_time = <date>, profile =
        // <profile>, counter = <counter>)}". Null fields print as "null", and the api-key flag is
        // left out.
        return String.format(
                "%s, " +
                "{" +
                "PingResponse(" +
                    "server_time = %s, " +
                    "profile = %s, " +
                    "counter = %s" +
                ")" +
                "}",
                output,
                serverTime,
                userProfile,
                counter);
    }
    //endregion
}
