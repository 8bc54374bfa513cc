/*
 * Reuses the UserProfile fields unchanged as the type a socket payload is read into.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra payload keys are dropped, so a larger profile object still deserializes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketVisitResponse extends UserProfile {

    public SocketVisitResponse() {
        super();
    }
}
