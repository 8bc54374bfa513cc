/*
 * Maps one visit from JSON: the time the record was created, the time of the last visit, the visit
 * id and the visitor's profile. Both dates go through CustomDateParser rather than Jackson's
 * default date handling. The getters carry no annotations, so only the setters name the JSON keys.
 */
package com.example.myapp.DataServices.DataModel;

import com.example.myapp.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Date;

/**
 * Unknown payload keys are ignored instead of causing a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Visit implements Serializable {
    // CONSTRUCTOR
    public Visit() {
        super();
    }

    // PRIVATE MEMBERS
    private Date createdAt;
    private Date lastVisitAt;
    /**
     * Stays 0 when visit_id is absent.
     */
    private int visitId;
    private UserProfile visitor;

    // GETTER
    public Date getCreatedAt() { return createdAt; }
    public Date getLastVisitAt() { return lastVisitAt; }
    public int getVisitId() { return visitId; }
    public UserProfile getVisitor() { return visitor; }

    // SETTER
    @JsonProperty("created_at")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }

    /**
     * The key last_visited_at does not match the setter name, so this explicit mapping is the only
     * thing that fills lastVisitAt.
     */
    @JsonProperty("last_visited_at")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setLastVisitAt(Date lastVisit) { this.lastVisitAt = lastVisit; }

    @JsonProperty("visit_id")
    public void setVisitId(int visitId) { this.visitId = visitId; }

    /**
     * Reads the nested profile object under visitor_profile.
     */
    @JsonProperty("visitor_profile")
    public void setVisitor(UserProfile visitor) { this.visitor = visitor; }
}
