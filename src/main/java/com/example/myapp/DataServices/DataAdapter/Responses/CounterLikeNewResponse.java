/*
 * Jackson target for the counters newMatches and newMessages; each binds through its setter, a
 * missing key leaves 0 and unknown keys are ignored.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

/**
 * Counters of new likes: new matches and new messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CounterLikeNewResponse extends ResponseBase {
    /**
     * Plain ints with no range check, so a negative value from the server passes through as it is.
     */
    private int newMatches;
    private int newMessages;

    public int getNewMatches() {
        return newMatches;
    }

    public void setNewMatches(int newMatches) {
        this.newMatches = newMatches;
    }

    public int getNewMessages() {
        return newMessages;
    }

    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
    }
}
