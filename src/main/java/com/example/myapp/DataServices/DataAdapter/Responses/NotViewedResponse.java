/*
 * Wraps the list of NotViewed entries that Jackson reads from the JSON key result through
 * setVisits, and getNotViewedList returns that list. The list stays null if result is absent, and
 * the getter returns the stored list itself rather than a copy.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.NotViewed;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotViewedResponse implements Serializable {

    private ArrayList<NotViewed> notVieweds;

    public ArrayList<NotViewed> getNotViewedList() {
        return notVieweds;
    }

    @JsonProperty("result")
    public void setVisits(ArrayList<NotViewed> notVieweds) {
        this.notVieweds = notVieweds;
    }
}
