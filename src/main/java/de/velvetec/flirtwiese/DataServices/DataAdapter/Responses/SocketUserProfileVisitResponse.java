/*
 * Reads the "visit" key of a socket message into a Visit through the setter and skips all other
 * keys.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Visit;

/**
 * Socket payload of "profile_visit": the visit of another user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketUserProfileVisitResponse {

    /**
     * null when the message carries no "visit" key.
     */
    private Visit visit;

    public Visit getVisit() {
        return visit;
    }

    @JsonProperty("visit")
    public void setVisit(Visit visit) {
        this.visit = visit;
    }
}
